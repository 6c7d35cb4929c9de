/*
 * Turns definition codes from voice commands into this SDK's bitstream ids. A static table pairs
 * each code with its id, and getDefinitionName looks codes up in it without regard to case. For
 * example, "hd" gives "2".
 */
package com.cyvenor.tv.sdk.voice.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音语义定义
 */
public class TMJLDefinition {
    /**
     * 大主流
     */
    public static final String BISTREAM_TOPSPEED = "0";
    /**
     * 标清
     */
    public static final String BITSTREAM_STANDARD = "1";
    /**
     * 高清
     */
    public static final String BITSTREAM_HIGH = "2";
    /**
     * 超清
     */
    public static final String BITSTREAM_VERY_HIGH = "3";
    /**
     * 蓝光
     */
    public static final String BITSTREAM_BLUE_HIGH = "4";
    /**
     * 杜比全景声
     */
    public static final String BITSTREAM_PANORAMIC_SOUND = "5";
    /**
     * 4K画质
     */
    public static final String BITSTREAM_4K = "9";

    /**
     * Filled once in the static initializer. The keys are the CODE_* strings and the values are
     * the BITSTREAM_* ids.
     */
    private static Map<String, String> mDefinitionMap = new HashMap<>();

    // Smooth-流畅SD-标清HD-高清Live-超清BD-蓝光4K-4K
    private static final String CODE_SMOOTH = "Smooth";
    private static final String CODE_SD = "SD";
    private static final String CODE_HD = "HD";
    private static final String CODE_LIVE = "Live";
    private static final String CODE_BD = "BD";
    private static final String CODE_4K = "4K";


    static {
        // Six entries in total. BITSTREAM_PANORAMIC_SOUND is not mapped, so no code resolves to
        // "5".
        mDefinitionMap.put(CODE_SMOOTH, BISTREAM_TOPSPEED);
        mDefinitionMap.put(CODE_SD, BITSTREAM_STANDARD);
        mDefinitionMap.put(CODE_HD, BITSTREAM_HIGH);
        mDefinitionMap.put(CODE_LIVE, BITSTREAM_VERY_HIGH);
        mDefinitionMap.put(CODE_BD, BITSTREAM_BLUE_HIGH);
        mDefinitionMap.put(CODE_4K, BITSTREAM_4K);
    }

    /**
     * Scans every entry and compares keys with equalsIgnoreCase, so "4k" returns "9". An unknown
     * or null code returns null, because equalsIgnoreCase(null) is false.
     */
    public static String getDefinitionName(String definition) {
        String result = null;
        for (Map.Entry<String, String> entry : mDefinitionMap.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(definition)) {
                result = entry.getValue();
                break;
            }
        }
        return result;
    }

}
