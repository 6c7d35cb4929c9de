/*
 * Receives the Uri a parser resolved; it may be null.
 */
package com.cyvenor.tv.jump.callback;

import android.net.Uri;

public interface UriCallback {

    void handleUri(Uri uri);
}
