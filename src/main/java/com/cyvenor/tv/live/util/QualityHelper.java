/*
 * Chooses and describes stream qualities for live channels. Definitions from a ChannelQualityModel
 * are turned into QualityInfo objects. selectQuality picks the one to play by priority, and
 * buildQualityList builds the selectable list with VIP flags from isVipQuality. parseQuality turns
 * a numeric or word stream id into a QualityInfo. Stream 2 is the fallback wherever there is no
 * model or no definitions.
 */
package com.cyvenor.tv.live.util;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityHelper {

    /**
     * Display names keyed by numeric stream code, filled once in the static block.
     */
    private static Map<String, String> QUALITY_NAMES = new HashMap<String, String>();
    // 基础清晰度数据集合（标识码）
    private static List<String> QUALITY_KEYS = new ArrayList<String>();

    static {
        // 初始化
        QUALITY_NAMES.put("0", "流畅");
        QUALITY_NAMES.put("1", "标清");
        QUALITY_NAMES.put("2", "高清");
        QUALITY_NAMES.put("3", "超清");
        QUALITY_NAMES.put("4", "蓝光");
        QUALITY_NAMES.put("9", "4K");

        QUALITY_KEYS.add("0");
        QUALITY_KEYS.add("1");
        QUALITY_KEYS.add("2");
        QUALITY_KEYS.add("3");
        QUALITY_KEYS.add("4");
        QUALITY_KEYS.add("9");

        // The word keys are the ones parseQuality accepts, listed in the same order as the numeric
        // codes they map to.
        QUALITY_KEYS.add("low");
        QUALITY_KEYS.add("std");
        QUALITY_KEYS.add("hd");
        QUALITY_KEYS.add("shd");
        QUALITY_KEYS.add("blue");
        QUALITY_KEYS.add("4k");
    }

    /**
     * Starts from stream 2, and only a definition strictly below the current minimum replaces it.
     * The result is the lowest stream under 2 with its description, or a bare QualityInfo(2) when
     * none is lower. Example: streams 3, 1, 0 give 1 and then 0; streams 3 and 4 give
     * QualityInfo(2).
     */
    public static QualityInfo getLowestQuality(List<ChannelQualityModel.DefinitionsBean> qualityList) {
        int minQuality = 2;
        QualityInfo defaultQualityInfo = new QualityInfo(minQuality);
        if (qualityList != null && qualityList.size() > 0) {
            int size = qualityList.size();
            for (int i = 0; i < size; i++) {
                ChannelQualityModel.DefinitionsBean quality = qualityList.get(i);
                int stream = quality.getDefinition();
                if (minQuality - stream > 0) {
                    minQuality = stream;
                    defaultQualityInfo = new QualityInfo(stream, quality.getDefinition_desc());
                }
            }
        }
        return defaultQualityInfo;
    }

    /**
     * Priority, highest first: the server's forced stream, the caller's current stream, the
     * model's default stream, then stream 2 if listed, or else the first definition. Each
     * candidate must appear in the definition list, and when several definitions share a stream
     * the last one wins. Example: definitions 1, 2, 3 with force 0, current 3 and default 1 give
     * 3; with no current stream they give 1.
     */
    public static QualityInfo selectQuality(ChannelQualityModel typeModel, QualityInfo curQualityInfo) {
        if (typeModel == null) {
            return new QualityInfo(2);
        }
        List<ChannelQualityModel.DefinitionsBean> qualityList = typeModel.getDefinitions();
        if (qualityList != null && qualityList.size() > 0) {
            int forceQuality = typeModel.getForce();
            int defaultQuality = typeModel.getDefaultX();
            QualityInfo minQualityInfo;
            List<ChannelQualityModel.DefinitionsBean> definitionList;
            int size;
            QualityInfo curModelQualityInfo;
            QualityInfo realModelQualityInfo;
            QualityInfo defaultQualityInfo;
            QualityInfo uiQualityInfo;
            minQualityInfo = getLowestQuality(typeModel.getDefinitions());
            definitionList = typeModel.getDefinitions();
            size = definitionList.size();
            curModelQualityInfo = null;
            realModelQualityInfo = null;
            defaultQualityInfo = null;
            uiQualityInfo = null;
            for (int i = 0; i < size; i++) {
                ChannelQualityModel.DefinitionsBean currDefinition = definitionList.get(i);
                int tempStream = currDefinition.getDefinition();
                if (tempStream == forceQuality) { // 若服务器有强制指定码流
                    curModelQualityInfo = new QualityInfo(currDefinition.getDefinition(), currDefinition.getDefinition_desc());
                }
                if (curQualityInfo != null && tempStream == curQualityInfo.getStream()) { // 当前选择的清晰度
                    realModelQualityInfo = new QualityInfo(currDefinition.getDefinition(), currDefinition.getDefinition_desc());
                }

                if (tempStream == defaultQuality) { // 默认码流
                    defaultQualityInfo = new QualityInfo(currDefinition.getDefinition(), currDefinition.getDefinition_desc());
                }
                // Seeds the fallback with the first definition, which a stream-2 definition later
                // replaces if present.
                if (uiQualityInfo == null) {
                    uiQualityInfo = new QualityInfo(currDefinition.getDefinition(), currDefinition.getDefinition_desc());
                }
                // 有清晰度2时优先于第一个清晰度
                if (tempStream == 2) {
                    uiQualityInfo = new QualityInfo(currDefinition.getDefinition(), currDefinition.getDefinition_desc());
                }
            }

            QualityInfo realQualityInfo;
            if (curModelQualityInfo != null) {
                realQualityInfo = curModelQualityInfo;
            } else if (realModelQualityInfo != null) {
                realQualityInfo = realModelQualityInfo;
            } else if (defaultQualityInfo != null) {
                realQualityInfo = defaultQualityInfo;
            } else if (uiQualityInfo != null) {
                realQualityInfo = uiQualityInfo;
            } else {
                realQualityInfo = minQualityInfo;
            }

            return realQualityInfo;
        }
        // With no definitions, returns stream 2 without a description, the same as for a null
        // model.
        return new QualityInfo(2);
    }

    /**
     * Only null counts as invalid; the stream value is not checked.
     */
    public static boolean isValidQuality(QualityInfo qualityInfo) {
        if (qualityInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the definitions' order, one QualityInfo per definition. A null or empty list yields a
     * single stream-2 entry.
     */
    public static List<QualityInfo> buildQualityList(List<ChannelQualityModel.DefinitionsBean> qualityList, List<Integer> vipQualityList) {
        List<QualityInfo> realQualityList = new ArrayList<>();
        if (qualityList != null && qualityList.size() > 0) {
            int size = qualityList.size();
            for (int i = 0; i < size; i++) {
                ChannelQualityModel.DefinitionsBean quality = qualityList.get(i);
                int quality2 = quality.getDefinition();
                QualityInfo qualityInfo2 = new QualityInfo(quality2, quality.getDefinition_desc());
                if (isVipQuality(quality2, vipQualityList)) {
                    qualityInfo2.setVip(true);
                }
                realQualityList.add(qualityInfo2);
            }
        } else {
            realQualityList.add(new QualityInfo(2));
        }
        return realQualityList;
    }

    /**
     * Stream 4 and above always counts as VIP; the list can only add lower streams. Example: 3
     * with a null list is false, 3 with list [3] is true, and 9 with an empty list is true.
     */
    public static boolean isVipQuality(int quality, List<Integer> vipQualityList) {
        if (vipQualityList == null) {
            // 清晰度4及以上默认需要VIP权限
            return quality < 4 ? false : true;
        } else {
            return vipQualityList.contains(quality) || quality >= 4;
        }
    }

    public static QualityInfo parseQuality(String streamId, String qualityDesc) {
        // Numeric ids are parsed through StringParser as they are, so a value like "7" passes
        // through unchanged.
        if (StringUtils.isNumeric(streamId)) {
            return new QualityInfo(StringParser.parseInt(streamId), qualityDesc);
        } else {
            // An unrecognised word keeps this default of 2, the same code as "hd".
            int qualityCode = 2;
            switch (streamId) {
                case "low":
                    qualityCode = 0;
                    break;
                case "std":
                    qualityCode = 1;
                    break;
                case "hd":
                    qualityCode = 2;
                    break;
                case "shd":
                    qualityCode = 3;
                    break;
                case "blue":
                    qualityCode = 4;
                    break;
                case "4k":
                    qualityCode = 9;
            }
            return new QualityInfo(qualityCode, qualityDesc);
        }
    }
}
