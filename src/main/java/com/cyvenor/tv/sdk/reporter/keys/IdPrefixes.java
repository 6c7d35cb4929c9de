package com.cyvenor.tv.sdk.reporter.keys;

/**
 * Prefixes are joined as strings. Example: "abc" becomes "10316abc". A null id becomes
 * "10316null".
 */
public class IdPrefixes {
    /**
     * 生成来源的ID
     *
     * @param sourceId 原始ID
     * @return 生成的ID
     */
    public static String buildSourceId(String sourceId) {
        return "103" + "16" + sourceId;
    }

    /**
     * 生成目标ID
     *
     * @param targetId 原始ID
     * @return 生成的ID
     */
    public static String buildTargetId(String targetId) {
        return "104" + "16" + targetId;
    }
}
