/*
 * Persists the search history list as one JSON string under a fixed config key, and reads it back
 * as a list of strings.
 */
package com.cyvenor.tv.search.helper;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页 历史 存储
 */
public class SearchHistory {

    private static final String SEARCH_HISTORY_KEY = "search-history-key";

    /**
     * Save history list.
     *
     * @param historyList history list
     */
    public static void saveHistory(List<String> historyList) {
        // A null list is ignored, leaving the stored history unchanged; an empty list overwrites
        // it.
        if (null != historyList) {
            ConfigUtils.putValue(null, SEARCH_HISTORY_KEY, JSON.toJSONString(historyList));
        }
    }

    /**
     * Load history list.
     *
     * @return history list
     */
    public static List<String> loadHistory() {
        List<String> historyList = new ArrayList<>();

        String historyJson = ConfigUtils.getValue(null, SEARCH_HISTORY_KEY, null);
        // With no stored value, the fresh empty list is returned, so callers get an empty list
        // rather than null in that case.
        if (!StringUtils.isStringEmpty(historyJson)) {
            historyList = JSON.parseArray(historyJson, String.class);
        }

        return historyList;
    }
}
