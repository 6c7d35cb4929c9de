/*
 * Holds the three parts of a media id and writes them as a small JSON-style string with keys M, V
 * and T. The constructor and the static builder both turn null ids into empty strings but keep the
 * type as given. isValid accepts the "live" type alone, while other types also need at least one
 * non-empty id.
 */
package com.cyvenor.tv.live.data.model;

import android.text.TextUtils;

/**
 * media_id { "M":"xxx", "V":"xxx", "T":"xxx" }
 */
public class MgtvMediaId {
    public String mainAssetId = "";
    public String subAssetId = "";
    public String mainAssetType;

    /**
     * Type values; only LIVE is checked by isValid, and the other two are not referenced in this
     * class.
     */
    public static final String LIVE = "live";
    public static final String LIVE_CHANNEL = "live_channel";
    public static final String LIVE_ACTIVITY = "live_activity";

    /**
     * A null main or sub id becomes "" so isValid and toString never meet a null id; mainAssetType
     * may stay null.
     */
    public MgtvMediaId(String mainAssetId, String subAssetId, String mainAssetType) {
        if (null == subAssetId) {
            subAssetId = "";
        }
        if (null == mainAssetId) {
            mainAssetId = "";
        }
        this.mainAssetId = mainAssetId;
        this.subAssetId = subAssetId;
        this.mainAssetType = mainAssetType;
    }

    /**
     * String.format writes a null type as the text null. For example, ("a", null, null) gives
     * {"M":"a","V":"","T":"null"}, and ("a", "b", "live") gives {"M":"a","V":"b","T":"live"}.
     */
    public static String buildMgtvMediaId(String mainAssetId, String subAssetId, String mainAssetType) {
        if (null == subAssetId) {
            subAssetId = "";
        }
        if (null == mainAssetId) {
            mainAssetId = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("{\"M\":\"%s\",\"V\":\"%s\",\"T\":\"%s\"}", mainAssetId, subAssetId, mainAssetType));
        return sb.toString();
    }

    /**
     * Empty or null type gives false. Type "live" gives true even with both ids empty. Any other
     * type needs a non-empty main or sub id, so ("", "", "live_channel") is invalid and ("", "9",
     * "live_channel") is valid.
     */
    public boolean isValid() {
        boolean result = false;
        if (!TextUtils.isEmpty(this.mainAssetType)) {
            if (this.mainAssetType.equals(LIVE)) {
                result = true;
            } else {
                if (!TextUtils.isEmpty(this.mainAssetId) || !TextUtils.isEmpty(this.subAssetId)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return buildMgtvMediaId(mainAssetId, subAssetId, mainAssetType);
    }
}
