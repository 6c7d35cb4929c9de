// Stand-in for the vendor player SDK (com.rallerel.media): domain and address checks of its DNS module.
package com.rallerel.media.player.dns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DnsUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");

    /** A literal IPv4 address or an empty name needs no lookup. */
    public static boolean isInvalidDomain(String domain) {
        return domain == null || domain.trim().isEmpty() || IPV4.matcher(domain.trim()).matches();
    }

    /** Keeps the IPv4 addresses of the list. */
    public static String[] filterIps(String[] ips) {
        List<String> kept = new ArrayList<>();
        for (String ip : ips) {
            if (ip != null && IPV4.matcher(ip.trim()).matches()) {
                kept.add(ip.trim());
            }
        }
        return kept.toArray(new String[0]);
    }
}
