/*
 * Holds the fields of one search-stage report and writes them out as request parameters. Callers
 * fill a SearchEventBuilder, whose build copies its ten fields into a fresh instance, which
 * SearchReporter.reportSearchEvent then sends. combineParams first runs the inherited
 * combineParams, then adds the fixed client, act and bid values and each field passed through the
 * inherited filterEmptyField, and returns this instance.
 */
package com.cyvenor.tv.sdk.search.report.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

/**
 * 搜索阶段上报事件
 */
public class SearchEventParams extends BaseParams {

    // MARK: Constants

    protected static final String FIELD_ACT = "act"; // 动作

    private static final String FIELD_BID = "bid";

    private static final String VALUE_BID = "3.2.23";

    private static final String FIELD_CLIENT = "_client"; // 客户端标识

    private static final String VALUE_CLIENT = "tvapp";

    private static final String VALUE_ACT = "tvappsearch";

    private static final String FIELD_QUERY = "query"; // 搜索关键词

    private static final String FIELD_INPUT = "input"; // 输入关键词

    private static final String FIELD_SUG = "suggest"; // 联想词

    private static final String FIELD_LAST_QUERY = "lastquery"; // 上次输入的关键词

    private static final String FIELD_SUGGESTIDX = "suggestidx"; // 联想词在list中的位置

    private static final String FIELD_HW = "hw"; // 热搜词

    /**
     * Public, unlike the other keys here, so code outside this class can name the history
     * parameter.
     */
    public static final String FIELD_HISTORY = "h"; // 搜索历史

    private static final String FIELD_TY = "ty"; // 类型

    private static final String FIELD_HAS = "has"; // 是否有返回数据

    private static final String FIELD_PAGE = "page"; // 页码

    // MARK: Private Properties

    private String query;

    private String input;

    private String suggest;

    private String lastQuery;

    private String suggestIdx;

    private String hotWord;

    private String history;

    private String type;

    private String hasResult;

    private String page;

    // MARK: Public Methods (Override)

    @Override
    public RequestParameter combineParams() {
        // The inherited combination runs first here, whereas the rpt-based parameter classes call
        // it last. This method returns this rather than the inherited result.
        super.combineParams();

        put(FIELD_CLIENT, VALUE_CLIENT);

        put(FIELD_ACT, VALUE_ACT);

        put(FIELD_BID, VALUE_BID);

        // All ten fields go through filterEmptyField, so a field never set on the builder is still
        // put under its key, with whatever that helper returns for null.
        put(FIELD_QUERY, filterEmptyField(query));

        put(FIELD_INPUT, filterEmptyField(input));

        put(FIELD_SUG, filterEmptyField(suggest));

        put(FIELD_LAST_QUERY, filterEmptyField(lastQuery));

        put(FIELD_SUGGESTIDX, filterEmptyField(suggestIdx));

        put(FIELD_HW, filterEmptyField(hotWord));

        put(FIELD_HISTORY, filterEmptyField(history));

        put(FIELD_TY, filterEmptyField(type));

        put(FIELD_HAS, filterEmptyField(hasResult));

        put(FIELD_PAGE, filterEmptyField(page));

        return this;
    }

    /**
     * Adds nothing; the parameter text comes entirely from the inherited buildParameter.
     */
    @Override
    public String buildParameter() {
        return super.buildParameter();
    }

    /**
     * Mutable builder: each setter stores its argument as is and returns the builder for chaining.
     * Nothing is validated, so suggestIdx, hasResult and page are plain strings that the caller
     * must format.
     */
    public static class SearchEventBuilder {

        private String query;

        private String input;

        private String suggest;

        private String lastQuery;

        private String suggestIdx;

        private String hotWord;

        private String history;

        private String type;

        private String hasResult;

        private String page;

        public SearchEventBuilder setQuery(String query) {
            this.query = query;
            return this;
        }

        public SearchEventBuilder setInput(String input) {
            this.input = input;
            return this;
        }

        public SearchEventBuilder setSuggest(String suggest) {
            this.suggest = suggest;
            return this;
        }

        public SearchEventBuilder setLastQuery(String lastQuery) {
            this.lastQuery = lastQuery;
            return this;
        }

        public SearchEventBuilder setSuggestIdx(String suggestIdx) {
            this.suggestIdx = suggestIdx;
            return this;
        }

        public SearchEventBuilder setHotWord(String hotWord) {
            this.hotWord = hotWord;
            return this;
        }

        public SearchEventBuilder setHistory(String history) {
            this.history = history;
            return this;
        }

        public SearchEventBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public SearchEventBuilder setHasResult(String hasResult) {
            this.hasResult = hasResult;
            return this;
        }

        public SearchEventBuilder setPage(String page) {
            this.page = page;
            return this;
        }

        /**
         * Each call creates a new SearchEventParams from the builder's current values. One builder
         * can therefore produce several events, and later setter calls do not change events
         * already built.
         */
        public SearchEventParams build() {
            SearchEventParams params = new SearchEventParams();
            params.query = query;
            params.input = input;
            params.suggest = suggest;
            params.lastQuery = lastQuery;
            params.suggestIdx = suggestIdx;
            params.hotWord = hotWord;
            params.history = history;
            params.type = type;
            params.hasResult = hasResult;
            params.page = page;
            return params;
        }

    }
}
