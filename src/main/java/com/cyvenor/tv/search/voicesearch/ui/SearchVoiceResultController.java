/*
 * Connects the voice search panel to SearchManager. It registers itself as the panel's
 * ResultListener, turns query, tab and page events into search requests, and passes the answers
 * back to the panel. Three callbacks handle the three kinds of request: first-page and page
 * results are shown with forTab false, and tab results with forTab true. Failed requests are
 * checked off the main thread by pinging servers, then shown on the main thread either as a load
 * failure or as a retry view. The search key is shared state, set from the jump params or the
 * latest query and reused by tab and page requests.
 */
package com.cyvenor.tv.search.voicesearch.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.MainHandler;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SearchVoiceJumpParams;
import com.cyvenor.tv.sdk.search.callback.BaseSearchCallback;
import com.cyvenor.tv.sdk.search.manager.SearchManager;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;
import com.cyvenor.tv.sdk.search.bean.result.ResultDataModel;
import com.cyvenor.tv.sdk.search.bean.result.TabItemBean;
import com.cyvenor.tv.search.helper.ResultJumper;

public class SearchVoiceResultController implements SearchVoicePanel.ResultListener {

    private Activity activity;
    /**
     * Each controller owns its own SearchManager, created when the fields are initialized, before
     * the constructor body runs.
     */
    private SearchManager searchRepository = new SearchManager();
    private SearchVoicePanel panel;
    /**
     * Null until jump params or a query supply a key. Tab and page requests send whatever value it
     * holds at the time.
     */
    private String searchKey;

    public SearchVoiceResultController(@NonNull Activity activity, @NonNull SearchVoicePanel
            panel, SearchVoiceJumpParams params) {
        this.activity = activity;
        this.panel = panel;
        // The panel is wired to this controller before any data is loaded, so the panel's events
        // reach the listener methods below.
        this.panel.setResultListener(this);
        this.panel.setActivity(this.activity);
        if (params != null) {
            this.searchKey = params.getSearchKey();
        }
    }

    public void loadInitialData() {
        // With a key, the keyboard is hidden unless the input was edited, in which case its
        // current visibility is kept. With no key, its visibility is kept and the history is
        // reloaded instead.
        if (!StringUtils.isStringEmpty(this.searchKey)) {
            Logger.i("SearchVoiceResultUIController", "request search result data");
            setLoading(false);
            if (!this.panel.isInputEdited()) {
                this.panel.switchKeyboardAnimated(false, false);
            } else {
                this.panel.switchKeyboardAnimated(this.panel.isKeyboardShown(), false);
            }
        } else {
            //无关键词时加载历史记录显示键盘
            this.panel.switchKeyboardAnimated(this.panel.isKeyboardShown(), false);
            showLoading();
        }
        // Runs in both branches, so the input shows the current key, null or empty included.
        panel.setInputText(this.searchKey);
    }

    /**
     * 更新跳转参数.
     *
     * @param params 跳转参数
     */
    public void updateJumpParams(SearchVoiceJumpParams params) {
        // Null params keep the previous key, and the initial load then runs again with it.
        if (params != null) {
            this.searchKey = params.getSearchKey();
        }
        loadInitialData();
    }

    /**
     * 处理keyEvent.
     *
     * @param event keyevent
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the panel's back-key handler, whose result tells the caller
        // whether the event was consumed.
        return this.panel.handleBackKey(event);
    }

    @Override
    public void onQueryChanged(String query) {
        this.searchKey = query;
        // An empty query only stores the key and requests nothing. Otherwise the first page is
        // requested with a null type, and showTabs is passed false.
        if (!StringUtils.isStringEmpty(this.searchKey)) {
            searchFirstPage();
            setLoading(false);
        }
    }

    @Override
    public void onTabSelected(TabItemBean tabItemBean) {
        if (tabItemBean != null) {
            // A tab with an empty value searches all types, and any other value searches that
            // type. Both answers go to loadMoreCallback and are shown as tab results.
            // showTabs(true) runs even when the tab is null.
            if (StringUtils.isStringEmpty(tabItemBean.getValue())) {
                searchRepository.searchWithCallback(searchKey, loadMoreCallback);
            } else {
                searchRepository.searchTypeWithCallback(searchKey, tabItemBean.getValue(),
                        loadMoreCallback);
            }
        }
        setLoading(true);
    }

    @Override
    public void onResultPositionClicked(int position, ResultBean resultBean) {
    }

    @Override
    public void onResultClicked(ResultBean resultBean) {
        if (resultBean != null) {
            ResultJumper.jumpTo(resultBean);
        }
    }

    @Override
    public void onRequestMore() {
    }

    @Override
    public void onQueryPageRequested(String tabId, int page) {
        // Pages below 1 are ignored. The request passes page + 1, so page 1 asks the repository
        // for page 2, and the answer goes to pageCallback.
        if (page >= 1) {
            searchRepository.searchPageWithCallback(this.searchKey, page + 1, tabId, pageCallback);
        }
    }

    public void release() {
        // Pauses the activity's image requests, clears images loaded into the panel and cancels
        // any pending tab selection.
        ImageLoader.getInstance().pauseRequests(this.activity);
        ImageLoader.getInstance().clearView(this.activity, panel);
        panel.cancelPendingTabSelect();
    }

    public void resumePanel() {
        if (panel != null) {
            // Only asks the panel to save its history.
            this.panel.saveHistory();
        }
    }

    private void showLoading() {
        if (panel != null) {
            // Reloads the panel's history; it is called when there is no search key.
            panel.reloadHistory();
        }
    }

    private void searchFirstPage() {
        searchRepository.searchTypeWithCallback(this.searchKey, null, searchCallback);
    }

    /**
     * 语音搜索首页callback.
     */
    private BaseSearchCallback<ResultDataModel> searchCallback = new
            BaseSearchCallback<ResultDataModel>() {

                @Override
                public void onData(ResultDataModel dataModel) {
                    // Loading ends before the result is shown, which is the reverse of the order
                    // in pageCallback.
                    hideLoading();
                    showResult(dataModel, false);
                }

                @Override
                public void onRequestError(RequestError requestError, ServerErrorObject
                        serverErrorObject) {
                    onSearchError(requestError, serverErrorObject);
                }

                @Override
                public String getTag() {
                    return "mgtv-search-search";
                }
            };

    /**
     * 语音搜索tab切换callback.
     */
    private BaseSearchCallback<ResultDataModel> loadMoreCallback = new
            BaseSearchCallback<ResultDataModel>() {

                @Override
                public void onData(ResultDataModel dataModel) {
                    hideLoading();
                    showResult(dataModel, true);
                }

                @Override
                public void onRequestError(RequestError requestError, ServerErrorObject
                        serverErrorObject) {
                    onSearchError(requestError, serverErrorObject);
                }

                @Override
                public String getTag() {
                    return "mgtv-search-search";
                }
            };

    /**
     * 语音搜索分页callback.
     */
    private BaseSearchCallback<ResultDataModel> pageCallback = new
            BaseSearchCallback<ResultDataModel>() {

                @Override
                public void onData(ResultDataModel dataModel) {
                    // Page results are shown with forTab false, and loading ends after that.
                    showResult(dataModel, false);
                    hideLoading();
                }

                @Override
                public void onRequestError(RequestError requestError, ServerErrorObject
                        serverErrorObject) {
                    onSearchError(requestError, serverErrorObject);
                }

                @Override
                public String getTag() {
                    return "mgtv-search-search";
                }
            };

    private void onSearchError(final RequestError error, final ServerErrorObject
            serverErrorObject) {
        // pingDefaultServers runs on a new thread, keeping the network check off the main thread.
        // Both outcomes post their UI work back through MainHandler.
        ThreadUtil.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                boolean servicesReachable = NetworkUtils.pingDefaultServers();
                // If the default servers answer, the panel shows a load failure; if they do not,
                // it shows the retry view.
                if (servicesReachable) {
                    showServerError(error);
                } else {
                    showRetry(error);
                }
            }
        });
    }

    private void setLoading(boolean showLoading) {
        if (panel != null) {
            // The flag is passed to panel.showTabs unchanged.
            panel.showTabs(showLoading);
        }
    }

    private void hideLoading() {
        if (panel != null) {
            // Ends loading by telling the panel that results are ready; the error paths call it
            // too.
            panel.onResultsReady();
        }
    }

    private void showResult(ResultDataModel dataModel, boolean forTab) {
        if (panel != null) {
            Logger.i("SearchVoiceResultUIController", "load data to UI");
            panel.showSearchResult(dataModel, forTab);
        }
    }

    /**
     * 显示服务器错误.
     */
    private void showServerError(final RequestError error) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (panel != null) {
                    panel.onLoadFailed();
                }
            }
        });
    }

    /**
     * 显示网络错误.
     */
    private void showRetry(final RequestError error) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (panel != null) {
                    panel.showRetryView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry reissues the failed request's own parameters with
                            // searchCallback, so its answer is shown as a first-page result
                            // whichever request failed. Without parameters, the click does
                            // nothing.
                            if (error != null && error.getParameter() != null) {
                                searchRepository.searchByParams(error.getParameter(),
                                        searchCallback);
                            }
                        }
                    });
                }
            }
        });
    }
}
