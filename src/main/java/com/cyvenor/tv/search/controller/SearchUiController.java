/*
 * Coordinates the three search panels (input keyboard, suggestion list and result grid) and acts
 * as listener for all of them. Key input reaches onKeywordChanged, which pushes the keyword to
 * both panels and asks SearchManager for suggestions and the first result page. Replies come back
 * as SearchEventMessage events on the main thread and are routed by tag to the panels. The
 * constructor registers on the event bus and release unregisters. Fields such as searchKey,
 * currentKeyword, pageIndex and suggestCount hold the state that reportSearch and reportExit send.
 */
package com.cyvenor.tv.search.controller;

import android.content.Context;
import android.view.View;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.search.manager.SearchManager;
import com.cyvenor.tv.sdk.search.bean.SearchEventMessage;
import com.cyvenor.tv.sdk.search.bean.recommend.RecommendBean;
import com.cyvenor.tv.sdk.search.bean.recommend.RecommendDataBean;
import com.cyvenor.tv.sdk.search.bean.result.ResultDataModel;
import com.cyvenor.tv.sdk.search.bean.suggest.SuggestBean;
import com.cyvenor.tv.sdk.search.report.SearchReporter;
import com.cyvenor.tv.sdk.search.report.params.SearchEventParams;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchMainFragment;
import com.cyvenor.tv.search.data.SuggestItemBean;
import com.cyvenor.tv.search.view.input.SearchInputPanel;
import com.cyvenor.tv.search.view.result.SearchResultPanel;
import com.cyvenor.tv.search.view.suggest.SearchSuggestPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUiController implements SearchInputPanel.SearchKeyListener, SearchResultPanel.ResultListener, SearchSuggestPanel.OnSearchResultListener {
    private Context context;
    private View rootView;

    private SearchSuggestPanel suggestPanel; // 联想词显示区域
    private SearchInputPanel inputPanel;   // 输入键盘
    private SearchResultPanel resultPanel; // 结果区域
    private final String toastType = "1";
    private final String talkType = "0";

    /**
     * The same SearchManager is handed to the result panel in bindViews, so both sides share one
     * instance.
     */
    private SearchManager searchDataFetcher = new SearchManager(); // 数据请求

    private boolean autoFocus = true;
    /**
     * Set again on each first result page and cleared by canHandleBorder, so reportSearch fires
     * once per fresh result set when focus first reaches the border.
     */
    private boolean needsInitialReport = true; // 是否需要进行上报

    private String searchKey = ""; // 智能检索键值
    private String previousSearchKey = ""; // 前一次搜索词
    private String currentKeyword = ""; // 当前搜索关键词
    private String resultType = "0"; // 搜索结果类型
    private int suggestCount; // 联想结果数量
    /**
     * Holds the one-based position of the picked suggestion (sugPos + 1); it is 0 until one is
     * picked, which makes getCurrentSuggestName return an empty name.
     */
    private int pageIndex; // 联想结果位置
    private String pageIndexText = "1"; // 当前结果页码上报为字符串

    private boolean isVoiceSource = false; // 是否是语音来源
    private boolean isHotSource = false; //是否是热词来源

    /**
     * Views are bound and the controller registered before the recommendation request goes out, so
     * a reply delivered as an event finds the panels set and this subscriber listening.
     */
    public SearchUiController(SearchMainFragment fragment, View rootView) {
        this.context = fragment.getActivity();
        this.rootView = rootView;
        bindViews();
        EventBusUtils.register(this);
        initSearchData();

        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(fragment.getActivity(), this.rootView, 0.6f);
        }
    }

    public void refreshInputPanel() {
        if (inputPanel != null) {
            inputPanel.releaseFocus();
        }
    }

    /**
     * 退出搜索上报
     */
    public void reportExit() {
        // Reports only when the input panel holds non-empty exit input; the suggest field comes
        // from pageIndex, so it is empty unless a suggestion was picked.
        if (inputPanel != null && !StringUtils.isEmpty(inputPanel.getExitInput())) {
            SearchEventParams.SearchEventBuilder builder = new SearchEventParams.SearchEventBuilder();
            builder.setInput(inputPanel.getExitInput());
            builder.setSuggest(getCurrentSuggestName());
            SearchReporter.reportSearchEvent(builder.build());
            Logger.d("SearchUIController", "reportSearchExit：" + inputPanel.getExitInput());
        }
    }

    private void bindViews() {
        // These casts and the listener calls after them run without null checks, so each of the
        // three ids must be present in the layout.
        inputPanel = (SearchInputPanel) rootView.findViewById(R.id.searchboard_left_container);
        inputPanel.setOnSearchKeyListener(this);
        suggestPanel = (SearchSuggestPanel) rootView.findViewById(R.id.search_suggest_panel);
        suggestPanel.setOnSearchResultListener(this);
        resultPanel = (SearchResultPanel) rootView.findViewById(R.id.search_result_panel);
        resultPanel.setResultListener(this);
        resultPanel.setSearchDataFetcher(searchDataFetcher);
    }

    private void initSearchData() {
        searchDataFetcher.getRecommend();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEventMessage event) {
        if (event != null) {
            switch (event.getTag()) {
                // Once recommendations arrive, the result panel shows its loading page, the same
                // page shown for an empty keyword or after leaving results.
                case "mgtv-search-getRecommend":
                    handleRecommend(event);
                    if (resultPanel != null) {
                        resultPanel.showLoadingPage();
                    }
                    break;
                case "mgtv-search-getSuggest":
                    handleSuggest(event);
                    break;
                case "mgtv-search-search":
                    showResultLoading();
                    handleSearchResult(event);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleSearchResult(SearchEventMessage message) {
        if (message.getData() == null) {
            // 没有结果就不显示
            if (resultPanel != null) {
                resultPanel.setDataList(null);
            }
        } else {
            ResultDataModel model = (ResultDataModel) message.getData();
            if (resultPanel != null && model != null) {
                // pageIndexText is set before branching, so reports carry the latest page. Page 1
                // (or lower) replaces the list and re-arms the first report, while later pages
                // append; e.g. pages 1 then 2 give setDataList then appendData, and pageIndexText
                // ends as "2".
                pageIndexText = String.valueOf(model.getPageIndex());
                if (model.getPageIndex() > 1) {
                    resultPanel.appendData(model);
                } else {
                    resultPanel.setDataList(model);
                    needsInitialReport = true;
                }
                // resultType changes only when a model arrives; a null reply keeps the previous
                // type for later reports.
                resultType = model.getTy();
            }
        }
    }

    /**
     * 处理推荐词
     *
     * @param event
     */
    private void handleRecommend(SearchEventMessage event) {
        if (event.getData() == null) {
            if (suggestPanel != null) {
                suggestPanel.setRecommendData(null);
            }
        } else {
            RecommendDataBean recommendResult = (RecommendDataBean) event.getData();
            // A null recommend list leaves the panel unchanged, whereas null event data clears it
            // by passing null.
            if (recommendResult.getRecommend() != null) {
                List<String> recommendTitles = new ArrayList<>();
                Iterator<RecommendBean> iterator = recommendResult.getRecommend().iterator();
                while (iterator.hasNext()) {
                    RecommendBean recommendItem = iterator.next();
                    // 过滤掉空词
                    if (!StringUtils.isBlank(recommendItem.getTitle())) {
                        recommendTitles.add(recommendItem.getTitle());
                    }
                }
                if (suggestPanel != null) {
                    suggestPanel.setRecommendData(recommendTitles);
                }
            }
        }
    }

    /**
     * 处理智能联想
     *
     * @param event
     */
    private void handleSuggest(SearchEventMessage event) {
        if (event.getData() == null) {
            // 隐藏关键词列表
            if (suggestPanel != null) {
                suggestPanel.setSuggestData(null);
            }
        } else {
            List<SuggestBean> suggestItemBeans = (List<SuggestBean>) event.getData();
            if (suggestItemBeans != null) {
                List<String> suggestWords = new ArrayList<String>();
                // 更新联想数量
                suggestCount = suggestItemBeans.size();
                for (SuggestBean suggest : suggestItemBeans) {
                    if (!StringUtils.isBlank(suggest.getTitle())) { // 过滤掉空title
                        suggestWords.add(suggest.getTitle());
                    }
                }
                if (suggestPanel != null) {
                    suggestPanel.setSuggestData(suggestWords);
                }
            }
        }
    }


    // 显示正在加载
    private void refreshResultList() {
        // Only toggles the panel's loading indicator; the data itself arrives through
        // onSearchEvent.
        if (resultPanel != null) {
            resultPanel.showLoading();
        }

    }

    // 隐藏正在加载
    private void showResultLoading() {
        if (resultPanel != null) {
            resultPanel.hideLoading();
        }

    }

    public boolean hasInputFocus() {
        // Returns the input panel's exit flag, or false with no panel; the fragment uses it to
        // decide whether to call reportExit.
        return inputPanel != null ? inputPanel.isExitFlagSet() : false;
    }

    /**
     * 离开搜索页时处理联想区域
     */
    public void clearSuggest() {
        if (suggestPanel != null) {
            suggestPanel.saveHistory();
        }
    }

    public void release() {
        // Unregistering stops event delivery; keyboard type and suggestion history are saved next,
        // so history saved in onStop through clearSuggest is saved again here.
        EventBusUtils.unregister(this);
        if (inputPanel != null) {
            inputPanel.saveKeyboardType();
        }

        if (suggestPanel != null) {
            suggestPanel.saveHistory();
        }
    }

    // 首次到达边界时上报
    @Override
    public boolean canHandleBorder() {
        // The report comes before the panel check, so the first border reach after a first-page
        // result reports even when focus cannot move. While loading it returns true without moving
        // focus; otherwise it returns whether the result panel took default focus.
        if (needsInitialReport) {
            needsInitialReport = false;
            reportSearch();
        }
        if (resultPanel != null) {
            if (resultPanel.isLoading()) {
                return true;
            } else {
                return resultPanel.requestDefaultFocus();
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean handleBorderKey() {
        return suggestPanel != null ? suggestPanel.restoreSelection(false) : false;
    }

    // 键盘EditText变化
    @Override
    public void onKeywordChanged(String keyword) {
        // searchKey and currentKeyword both take the raw input, but only currentKeyword is
        // replaced when a suggestion is picked, so reports can tell typed input from the query
        // actually run.
        searchKey = keyword;
        currentKeyword = keyword;
        if (suggestPanel != null) {
            suggestPanel.setSearchKey(keyword);
        }
        if (resultPanel != null) {
            resultPanel.setSearchKey(keyword);
        }
        if (StringUtils.isEmpty(keyword)) {
            currentKeyword = "";
            if (suggestPanel != null) {
                suggestPanel.refreshDisplayList();
            }
            if (resultPanel != null) {
                resultPanel.showLoadingPage();
            }
        } else {
            // A non-empty keyword sends the suggestion request and the first-page search together
            // and then shows loading; both replies come back through onSearchEvent.
            searchDataFetcher.getSuggest(keyword);
            searchDataFetcher.searchFirstPage(keyword);
            refreshResultList();
        }
    }

    @Override
    public void reportSuggestion(String keyWord, int from, int sugPos, int selectFrom) {
        if (!StringUtils.isEmpty(keyWord)) {
            // Empty words are ignored. previousSearchKey keeps the query that was running, and
            // from picks the source: 1 marks a hot word, 2 voice, any other value neither.
            // Example: sugPos 0 with from 1 gives pageIndex 1 and isHotSource true.
            previousSearchKey = currentKeyword;
            currentKeyword = keyWord;
            pageIndex = sugPos + 1;
            isHotSource = from == 1;
            isVoiceSource = from == 2;
            if (resultPanel != null) {
                resultPanel.setSearchKey(keyWord);
            }
            searchDataFetcher.searchFirstPage(keyWord);
            if (resultPanel != null) {
                resultPanel.showLoading();
            }
        }
    }

    @Override
    public void onResultBack() {
        // Clears the input with the true flag, drops keyboard focus and shows the result panel's
        // loading page, as for an empty keyword.
        if (inputPanel != null) {
            inputPanel.clearInput(true);
            inputPanel.releaseFocus();
        }
        if (resultPanel != null) {
            resultPanel.showLoadingPage();
        }
    }

    @Override
    public void onItemClicked() {
        if (suggestPanel != null) {
            // Stores currentKeyword, so a picked suggestion is saved to history rather than the
            // typed text.
            suggestPanel.addHistory(currentKeyword);
        }
    }

    @Override
    public boolean onRightEdge() {
        // Returns false with no suggestion panel; otherwise restoreSelection gets true only when
        // the result panel exists and shows its default layout.
        return suggestPanel != null ?
                (resultPanel != null && resultPanel.isDefaultLayoutVisible() ?
                        suggestPanel.restoreSelection(true) :
                        suggestPanel.restoreSelection(false)) : false;
    }

    @Override
    public void onBackPressed(){
        if(inputPanel!=null){
            inputPanel.releaseFocus();
        }
    }


    @Override
    public void onTabSwitched() {
        // Each tab switch reports the current search state, apart from the one-time border report.
        reportSearch();
    }

    private void reportSearch() {
        // hasResult comes from suggestCount, the size of the last suggestion reply, not from the
        // result list; the history flag carries isVoiceSource.
        boolean hasSuggest = suggestCount > 0;
        SearchEventParams.SearchEventBuilder builder = new SearchEventParams.SearchEventBuilder();
        builder.setInput(searchKey)
                .setHasResult(toFlag(hasSuggest))
                .setSuggest(getCurrentSuggestName())
                .setSuggestIdx(String.valueOf(pageIndex))
                .setQuery(currentKeyword)
                .setLastQuery(previousSearchKey)
                .setHotWord(toFlag(isHotSource))
                .setPage(pageIndexText)
                .setHistory(toFlag(isVoiceSource))
                .setType(resultType);
        SearchReporter.reportSearchEvent(builder.build());
    }

    /**
     * 根据传入的{@link #pageIndex}定位到当前提示词
     *
     * @return 当前提示词
     */
    private String getCurrentSuggestName() {
        // pageIndex is one-based, so 0 maps to -1 and gives an empty string; an index past the
        // current suggestion list also gives empty.
        int indexInList = pageIndex - 1;
        List<SuggestItemBean> suggestList = new ArrayList<SuggestItemBean>();
        if (suggestPanel != null) {
            suggestList = suggestPanel.getSuggestList();
        }
        if (indexInList >= 0 && indexInList < suggestList.size()) {
            SuggestItemBean item = suggestList.get(indexInList);
            if (item != null) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * 布尔值转上报标志
     *
     * @param isTrue
     * @return true为"1"；false为"0"
     */
    private String toFlag(boolean isTrue) {
        return isTrue ? "1" : "0";
    }
}
