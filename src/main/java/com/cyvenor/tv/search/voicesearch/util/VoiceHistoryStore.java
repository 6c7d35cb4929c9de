/*
 * Keeps a list of ResultBean as one JSON string under a fixed key in ConfigUtils. saveList
 * serialises the list with fastjson, and loadList parses the stored string back.
 */
package com.cyvenor.tv.search.voicesearch.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;

import java.util.ArrayList;
import java.util.List;

public class VoiceHistoryStore {

    public static void saveList(List<ResultBean> list) {
        // A null or empty list writes nothing, so the previously stored history stays as it was.
        if (list != null && list.size() > 0) {
            saveJson(JSON.toJSONString(list));
        }
    }

    public static List<ResultBean> loadList() {
        // An empty list is returned when nothing is stored or when the stored text fails to parse;
        // parse errors are printed and swallowed.
        List<ResultBean> list = new ArrayList<>();
        String json = loadJson();
        if (!StringUtils.isEmpty(json)) {
            try {
                list = JSONArray.parseArray(json, ResultBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static String loadJson() {
        return ConfigUtils.getString(null, "ott_search_voice_history", null);
    }

    public static void saveJson(String json) {
        ConfigUtils.putValue(null, "ott_search_voice_history", json);
    }

}
