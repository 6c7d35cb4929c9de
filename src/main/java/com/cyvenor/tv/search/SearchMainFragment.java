/*
 * Fragment for the search desktop: createContentView inflates the layout, builds a
 * SearchUiController over it, copies the caller's source from channelInfo into static fields, sets
 * the report defaults and asks the controller to reset input focus. Focus, stop and view-destroy
 * callbacks forward to the controller so that suggestion history is saved, exit is reported and
 * the controller is released. reportStay and onPause send pageTag and pageType for statistics.
 */
package com.cyvenor.tv.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.fragment.DesktopFragment;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.search.report.SearchReporter;
import com.cyvenor.tv.search.controller.SearchUiController;

public class SearchMainFragment extends DesktopFragment {
    private static final String TAG = "SearchMainFragment";
    private static final boolean isMguiPlatform = "com.cyvenor.mgui".equals(SearchUtils.channelId);//mgui平台
    private SearchUiController uiController;
    private View rootView;
    private String pageTag; //上报字段
    private String pageType;
    /**
     * Static, so the source values are shared by every instance and outlive this fragment;
     * sourceType stays -1 unless channelInfo supplies a non-zero type.
     */
    public static String sourceId;//来源Id
    public static int sourceType = -1;//来源类型


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_main_layout, container, false);
        setContentView(rootView);
        // The controller is built before refresh, which does nothing while uiController is null.
        initController();
        if (channelInfo != null) {
            if (channelInfo.getSourceType() != 0){
                sourceType = channelInfo.getSourceType();
            }
            sourceId = channelInfo.getSourceId();
        }
        initDefaults();
        refresh();
        return rootView;

    }

    /**
     * 设置上报字段默认值
     */
    private void initDefaults() {
        pageTag = "D";
        pageType = "1";
    }


    /**
     * 初始化 搜索结果，搜索键盘，搜索联想
     */
    private void initController() {
        uiController = new SearchUiController(this, rootView);
    }

    /**
     * 搜索入口
     */
    public void refresh() {
        if (uiController != null) {
            uiController.refreshInputPanel();
        }
    }

    @Override
    public void onFocusGained() {
        refresh();
        Logger.d(TAG, "enterDesktop");
    }

    @Override
    public void onFocusLost() {
        if (uiController != null) {
            uiController.clearSuggest();
        }
        Logger.d(TAG, "exitDesktop");
    }

    @Override
    protected void reportStay(long stayTime, boolean isSuggest) {
        String pageId = DeviceInfo.getInstance().getCurrentPageId();
        String pageName = DeviceInfo.getInstance().getCurrentPageName();
        SearchReporter.reportEvent(pageTag, pageType, pageId, pageName, stayTime, isSuggest);
        Logger.d(TAG, "reportPV");
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageTag(pageTag);
        builder.setPageType(pageType);
        registerEvent(builder.build());
        Logger.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        // Exit is reported before clearSuggest saves history and before super.onStop, and only
        // when the input panel's exit flag is set.
        if (uiController != null && uiController.hasInputFocus()) {
            uiController.reportExit();
        }
        if (uiController != null) {
            uiController.clearSuggest();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (uiController != null) {
            // release unregisters the controller from the event bus and saves keyboard type and
            // history before the view goes away.
            uiController.release();
        }
        Logger.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

}
