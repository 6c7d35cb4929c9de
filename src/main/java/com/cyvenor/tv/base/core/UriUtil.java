package com.cyvenor.tv.base.core;

import android.net.Uri;

public class UriUtil {

    /**
     * Parse the string to be a {@link Uri}
     *
     * @param uriString a formatted uri string
     * @return an immutable {@code Uri} instance
     * @see android.net.Uri#parse(String uriString)
     */
    public static Uri parseUri(String uriString) {
        // Null or empty input gives null rather than an empty Uri, so callers must null-check.
        return StringUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    /**
     * Return the decoded host component of this URI.
     *
     * @return The host string of this URI, or <tt>null</tt> if the URI does not
     * contain a server-based authority, hierarchy, or scheme-specific part.
     */
    public static String getHost(String uriString) {
        Uri uri = parseUri(uriString);
        return (uri == null) ? null : uri.getHost();

    }


    /**
     * Return the decoded path of this URI.
     *
     * @return The URI's path string
     */
    public static String getPath(String uriString) {
        Uri uri = parseUri(uriString);
        return (uri == null) ? null : uri.getPath();

    }

    public static String getHostAndPath(Uri uri) {
        // Returns null when there is no host, e.g. for a relative URI.
        if (uri == null || uri.getHost() == null) {
            return null;
        }
        // Host "h" with path "/p" gives "h/p". Scheme, port, query and fragment are dropped.
        StringBuilder sb = new StringBuilder(uri.getHost());

        if (!StringUtils.isEmpty(uri.getPath())) {
            sb.append(uri.getPath());
        }

        return sb.toString();
    }
}
