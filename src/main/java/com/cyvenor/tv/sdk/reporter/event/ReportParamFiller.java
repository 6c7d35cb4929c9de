package com.cyvenor.tv.sdk.reporter.event;

import com.cyvenor.tv.base.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class used to fill a map from pattern like following:<br/>
 * <p>
 * [{key1=value1&key2=value2&key3=value3},<br/>
 * {key1=a1&key2=a2&key3=a3},<br/>
 * {key1=b1&key2=b2&key3=b3}]
 * <br/>
 * After being processed, pattern above will be like this:
 * <br/>
 * key1 = value1,a1,b1
 * <br/>
 * key2 = value2,a2,b2
 * <br/>
 * key3 = value3,a3,b3
 * <br/>
 * Finally, fill data into a map:
 * <br/>
 * map.put(key1,"value1,a1,b1")<br/>
 * map.put(key2,"value2,a2,b2")<br/>
 * map.put(key3,"value3,a3,b3")<br/>
 *
 */
public class ReportParamFiller {
    /**
     * Fill a map using comma split as pattern described in class desc.
     *
     * @param map,       map to be filled.
     * @param rowParams, row params.
     */
    public static void fillMapFromLists(Map<String, String> map, List<String> rowParams) {
        // Nothing is written when the map or the rows are null, or when the list is empty.
        if (map == null || rowParams == null || rowParams.size() <= 0) {
            return;
        }
        //分行 key相同 保存至同一个对象
        //分行 不同key同一行，保存至独立对象，集合组合
        List<String> keys = new ArrayList<>();
        List<StringBuilder> values = new ArrayList<>();
        List<String> subKeys = new ArrayList<>();
        List<String> subValues = new ArrayList<>();

        //初始化keyValue
        splitKeyValues(keys, subValues, rowParams.get(0));
        for (String oneValue : subValues) {
            values.add(new StringBuilder(oneValue));
        }
        // An empty or unparsable first row leaves the map untouched.
        if (keys.size() <= 0 || keys.size() != values.size()) {
            return;
        }

        // Example: rows "a=1&b=2" and "a=3&b=4" give a="1,3" and b="2,4".
        for (int i = 1; i < rowParams.size(); i++) {
            String params = rowParams.get(i);
            if (StringUtils.isStringEmpty(params)) {
                continue;
            }
            subKeys.clear();
            subValues.clear();
            splitKeyValues(subKeys, subValues, params);
            // A row whose field count differs from the first row is dropped whole, so each value
            // gets one entry per accepted row.
            if (values.size() == subValues.size()) {
                for (int j = 0; j < subValues.size(); j++) {
                    values.get(j).append(",").append(subValues.get(j));
                }
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            // If the first row repeats a key, the later column overwrites the earlier one.
            map.put(keys.get(i), values.get(i).toString());
        }
    }

    private static void splitKeyValues(List<String> keys, List<String> values, String rowParam) {
        if (keys == null || values == null) {
            return;
        }
        if (StringUtils.isStringEmpty(rowParam)) {
            return;
        }
        String[] each = rowParam.split("&");
        for (String oneEach : each) {
            if (StringUtils.isStringEmpty(oneEach)) {
                continue;
            }
            // "k=" splits to ["k"] and gets value "". A lone "=" splits to an empty array and is
            // skipped. In "k=v=w" only "v" is kept.
            String[] kv = oneEach.split("=");
            if (kv.length <= 0) {
                continue;
            }
            keys.add(kv[0]);
            String value = kv.length > 1 ? kv[1] : "";
            values.add(value);
        }
    }
}
