/*
 * Runs the search requests (suggestions, hot-word recommendations and result pages) by wrapping
 * each in a BaseSearchCallback subclass and executing it. getSuggest, getRecommend and searchPage
 * deliver replies as SearchEventMessage posts through EventBusUtils, tagged per kind.
 * searchByParams and the WithCallback methods forward to a caller's callback instead. Result
 * replies are stamped with the page and type they were requested with. A single loadingMore flag,
 * shared by searchPage and searchPageWithCallback, drops a request for page 2 or later while
 * another such request awaits its reply; first-page requests are not held back by it.
 */
package com.cyvenor.tv.sdk.search.manager;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.search.callback.BaseSearchCallback;
import com.cyvenor.tv.sdk.search.bean.SearchEventMessage;
import com.cyvenor.tv.sdk.search.bean.recommend.RecommendDataBean;
import com.cyvenor.tv.sdk.search.bean.result.ResultDataModel;
import com.cyvenor.tv.sdk.search.bean.suggest.SuggestBean;
import com.cyvenor.tv.sdk.search.params.DefaultSearchParams;
import com.cyvenor.tv.sdk.search.params.SearchKeyParams;
import com.cyvenor.tv.sdk.search.params.SearchPageParams;
import com.cyvenor.tv.sdk.search.report.SearchReporter;
import com.cyvenor.tv.sdk.search.request.HotRequest;
import com.cyvenor.tv.sdk.search.request.ResultRequest;
import com.cyvenor.tv.sdk.search.request.SuggestRequest;

import java.util.List;

/**
 * 搜索数据管理
 */
public class SearchManager {
    /**
     * Type 0 and page 1 are what searchFirstPage requests.
     */
    private final String defaultType = "0";
    private final int defaultPage = 1;

    public SearchManager() {
    }

    /**
     * 获取提示词
     * @param searchTxt 输入框内容
     */
    public void getSuggest(String searchTxt) {
        // Empty input sends no request; it posts the suggestion tag with null data and no errors.
        if (StringUtils.isEmpty(searchTxt)) {
            // 输入为空时
            postEvent("mgtv-search-getSuggest", null, null, null);
        } else {
            SearchKeyParams searchKeyParams = new SearchKeyParams(searchTxt);
            SuggestRequest suggestRequest = new SuggestRequest(new BaseSearchCallback<List<SuggestBean>>() {

                @Override
                public void onData(List<SuggestBean> suggestBeans) {
                    // suggestBeans can be null here, since BaseSearchCallback retries onData with
                    // null after an exception.
                    postEvent("mgtv-search-getSuggest", suggestBeans, null, null);
                }

                @Override
                public void onRequestError(RequestError error, ServerErrorObject mServerObject) {
                    postEvent("mgtv-search-getSuggest", null, error, mServerObject);
                }

                @Override
                public String getTag() {
                    return "mgtv-search-getSuggest";
                }
            }, searchKeyParams);
            suggestRequest.execute();
        }
    }

    /**
     * 获取热词推荐
     */
    public void getRecommend() {

        DefaultSearchParams requestParams = new DefaultSearchParams();
        HotRequest hotRequest = new HotRequest(new BaseSearchCallback<RecommendDataBean>() {
            @Override
            public void onData(RecommendDataBean data) {
                postEvent("mgtv-search-getRecommend", data, null, null);
            }

            @Override
            public void onRequestError(RequestError error, ServerErrorObject mServerObject) {
                postEvent("mgtv-search-getRecommend", null, error, mServerObject);
            }

            @Override
            public String getTag() {
                return "mgtv-search-getRecommend";
            }
        }, requestParams);
        hotRequest.execute(true);
    }

    /**
     * 搜索
     * @param searchTxt 输入框内容
     */
    public void searchFirstPage(String searchTxt) {
        searchPage(searchTxt, defaultType, defaultPage);

    }

    /**
     * 搜索指定类型和页码
     * @param searchTxt 输入框内容
     * @param page 页码
     */
    public void searchPage(String searchTxt, String type, int page) {
        // Empty text ends the call silently, and a later page is dropped while loadingMore is set.
        // Example: searchPage("x", "0", 2) raises the flag; a call for page 3 before that reply
        // returns at once, while a page 1 call still goes out.
        if (StringUtils.isEmpty(searchTxt) || (page > 1 && loadingMore)) {
            return;
        }
        SearchPageParams searchPageParams = new SearchPageParams(searchTxt, type, page);
        ResultRequest requestRequest = new ResultRequest(new BaseSearchCallback<ResultDataModel>() {

            @Override
            public void onData(ResultDataModel result) {

                if (result != null) {
                    // Stamping page and type lets listeners of the shared search tag tell pages
                    // and types apart, since the event carries no other request details.
                    result.setPageIndex(page);
                    result.setTy(type);
                }
                // The view report is sent only for a non-null result with a non-empty rpt.
                if (result != null && !StringUtils.isEmpty(result.getRpt())) {
                    // 上报
                    SearchReporter.reportView(result.getRpt());
                }
                postEvent("mgtv-search-search", result, null, null);
                // Cleared on success and on error alike, so the next later page can be requested.
                loadingMore = false;
            }

            @Override
            public void onRequestError(RequestError error, ServerErrorObject mServerObject) {
                postEvent("mgtv-search-search", null, error, mServerObject);
                loadingMore = false;
            }

            @Override
            public String getTag() {
                return "mgtv-search-search";
            }
        }, searchPageParams);
        requestRequest.execute();
        // The flag is raised only after execute() returns, and only for pages beyond the first.
        if (page > 1) {
            loadingMore = true;
        }
    }

    /**
     * 搜索
     * @param requestParams 搜索参数
     * @param callback 回调
     */
    public void searchByParams(RequestParameter requestParams, final BaseSearchCallback<ResultDataModel> callback) {
        // A null requestParams makes the call do nothing, with no callback invoked.
        if (requestParams != null) {
            // 从请求参数中取出类型和页码，记录到结果中
            final String fstType = requestParams.get("fst_type");
            // Type and page are read back from the parameters, keyed fst_type and page, because
            // this path receives prebuilt parameters rather than separate arguments.
            final int page = StringParser.parseInt(requestParams.get("page"));
            ResultRequest resultRequest = new ResultRequest(new BaseSearchCallback<ResultDataModel>() {

                @Override
                public void onData(ResultDataModel data) {
                    // Both stamps depend on fst_type alone: with an empty type the page is not
                    // stamped either, and pageIndex stays 0.
                    if (data != null && !StringUtils.isEmpty(fstType)) {
                        data.setPageIndex(page);
                        data.setTy(fstType);
                    }
                    // callback is used without a null check here and in onRequestError, so callers
                    // must pass one; this path neither checks nor changes loadingMore.
                    callback.onData(data);
                }

                @Override
                public void onRequestError(RequestError error, ServerErrorObject mServerObject) {
                    callback.onRequestError(error, mServerObject);
                }

                @Override
                public String getTag() {
                    return "mgtv-search-search";
                }
            }, requestParams);
            resultRequest.execute();
        }
    }

    public void searchWithCallback(String searchTxt, BaseSearchCallback<ResultDataModel> callback) {
        // Page 1 with a null type; searchTypeWithCallback does the same with a type given.
        searchPageWithCallback(searchTxt, 1, null, callback);
    }

    /**
     * 搜索指定类型的第一页数据
     * @param searchTxt 输入框内容
     * @param type 需要搜索的类型
     * @param callback 回调
     */
    public void searchTypeWithCallback(String searchTxt, String type, BaseSearchCallback<ResultDataModel> callback) {
        searchPageWithCallback(searchTxt, 1, type, callback);
    }

    /**
     * 搜索
     * @param searchTxt 输入框内容
     * @param type 需要搜索的类型
     * @param callback 接口回调
     */
    public void searchPageWithCallback(String searchTxt, final int page, final String type,
                                       final BaseSearchCallback<ResultDataModel> callback) {
        // Same later-page guard as searchPage, on the same flag, but there is no empty-text check;
        // the text goes to SearchPageParams as given.
        if (page > 1 && loadingMore) {
            return;
        }
        SearchPageParams searchPageParams = new SearchPageParams(searchTxt, type, page);
        ResultRequest requestRequest = new ResultRequest(new BaseSearchCallback<ResultDataModel>() {

            @Override
            public void onData(ResultDataModel result) {
                if (result != null) {
                    // The type is stamped even when null, and a null callback simply drops the
                    // reply.
                    result.setTy(type);
                    result.setPageIndex(page);
                }
                if (callback != null) {
                    callback.onData(result);
                }
                loadingMore = false;
            }

            @Override
            public void onRequestError(RequestError error, ServerErrorObject mServerObject) {
                if (callback != null) {
                    callback.onRequestError(error, mServerObject);
                }
                loadingMore = false;
            }

            @Override
            public String getTag() {
                return "mgtv-search-search";
            }
        }, searchPageParams);
        requestRequest.execute();
        if (page > 1) {
            loadingMore = true;
        }
    }

    /**
     * Set only for pages above 1 and reset by every reply that either searchPage or
     * searchPageWithCallback receives.
     */
    private boolean loadingMore = false;

    /**
     * 通过EventBus发送搜索事件
     * @param tag 事件标签
     * @param mData 数据
     * @param error 请求异常
     * @param mServerObject 服务端异常
     */
    private void postEvent(String tag, Object mData, RequestError error, ServerErrorObject mServerObject) {
        // Every EventBus reply goes through here, so listeners tell kinds apart by tag and
        // outcomes by which of data, error and server error is non-null.
        SearchEventMessage mEventMessage = new SearchEventMessage();
        mEventMessage.setTag(tag);
        mEventMessage.setData(mData);
        mEventMessage.setErrorObject(error);
        mEventMessage.setServerErrorObject(mServerObject);
        EventBusUtils.post(mEventMessage);
    }
}
