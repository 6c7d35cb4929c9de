/*
 * Links a category list, a channel list and playback switching. It pushes the model's categories
 * into the category adapter and one category's channels into the channel adapter. It also turns a
 * channel click into either hiding the panel or a switch. The channel adapter's selected id is the
 * shared state that marks the playing channel: updateChannels, clearSelectedChannel and
 * switchChannel write it, and onChannelClicked reads it. A switch builds player data from the
 * clicked bean and category id and lets PlayCompatLogic claim it first. Only when PlayCompatLogic
 * does not claim it is the new id recorded and the switch event posted.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.view.View;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.report.LivePageReportInfo;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.ui.LinkageView;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;

import java.util.List;

public class CategoryChannelController {
    private static final String LOG_TAG = "CCLVController";
    private LinkageView linkageView;
    /**
     * Raw-typed, so getCategoryId casts its items back to CategoryBean.
     */
    private TvRecyclerAdapter categoryAdapter;
    private BaseChannelListAdapter channelAdapter;
    /**
     * May be null until setModel or updateChannels runs; every read path checks for null.
     */
    private CategoryChannelListModel model;

    public CategoryChannelController(LinkageView linkageView, TvRecyclerAdapter categoryAdapter, BaseChannelListAdapter channelAdapter, CategoryChannelListModel model) {
        this.linkageView = linkageView;
        this.categoryAdapter = categoryAdapter;
        this.channelAdapter = channelAdapter;
        this.model = model;
    }

    /**
     * Only stores the model. Neither adapter is refreshed until refreshChannelList,
     * bindChannelAdapter or updateChannels runs.
     */
    public void setModel(CategoryChannelListModel model) {
        this.model = model;
    }

    /**
     * Ignores a null model or one with no categories, leaving the previous model and lists in
     * place. Otherwise it replaces the model, refills both lists and then sets the playing id.
     * When isUpdateAdapter is false the id is cleared to empty. When it is true the id is looked
     * up at (categoryPosition, channelPosition), which gives null if either index is out of range.
     */
    public void updateChannels(CategoryChannelListModel model, int categoryPosition, int channelPosition, boolean isUpdateAdapter) {
        if (model == null) {
            return;
        }
        List<CategoryChannelListModel.CategoryBean> categoryList = model.getCategory();
        if (categoryList != null && categoryList.size() > 0) {
            this.model = model;
            updateCategoryAdapter();
            // The channel list is reset before the playing id changes, so the selectedPosition
            // computed inside setItems comes from the previous id.
            refreshChannelList(categoryPosition);
            String channelId = ""; //防止频道列表显示在播状态， 其实没有
            if (isUpdateAdapter) {
                channelId = getChannelIdAt(model, categoryPosition, channelPosition);
            }
            channelAdapter.setSelectedId(channelId);
        }
    }

    public void clearSelectedChannel() {
        channelAdapter.setSelectedId("");
    }

    private List<CategoryChannelListModel.CategoryBean> getCategories(CategoryChannelListModel model) {
        List<CategoryChannelListModel.CategoryBean> categoryList = null;
        if (model != null) {
            categoryList = model.getCategory();
        }
        return categoryList;
    }

    /**
     * Returns the channels of the category at categoryPosition. It returns null for a null model,
     * a negative or too-large index, a null category list or a null bean. For example, with 3
     * categories, position 3 gives null.
     */
    private List<CategoryChannelListModel.CategoryBean.ChannelsBean> getChannelList(CategoryChannelListModel model, int categoryPosition) {
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelList = null;
        if (model != null && categoryPosition >= 0) {
            List<CategoryChannelListModel.CategoryBean> categoryList = model.getCategory();
            if (categoryList != null && categoryList.size() > categoryPosition) {
                CategoryChannelListModel.CategoryBean categoryBean = categoryList.get(categoryPosition);
                if (categoryBean != null) {
                    channelList = categoryBean.getChannels();
                }
            }
        }
        return channelList;
    }

    /**
     * Applies the same bounds checks as getChannelList, plus one on channelPosition, and returns
     * null instead of throwing when any step is missing.
     */
    private String getChannelIdAt(CategoryChannelListModel model, int categoryPosition, int channelPosition) {
        String channelId = null;
        if (model != null && categoryPosition >= 0 && channelPosition >= 0) {
            List<CategoryChannelListModel.CategoryBean> categoryList = model.getCategory();
            if (categoryList != null && categoryList.size() > categoryPosition) {
                CategoryChannelListModel.CategoryBean categoryBean = categoryList.get(categoryPosition);
                if (categoryBean == null) {
                    return null;
                }
                List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelList = categoryBean.getChannels();
                if (channelList != null && channelList.size() > channelPosition) {
                    CategoryChannelListModel.CategoryBean.ChannelsBean liveChannelBean = channelList.get(channelPosition);
                    if (liveChannelBean != null) {
                        channelId = liveChannelBean.getId();
                    }
                }
            }
        }
        return channelId;
    }

    /**
     * channelPosition indexes the channel adapter's current items, that is, the list on screen.
     * categoryPosition is only used to look up the category id. Clicking the channel whose id
     * equals the selected id does not replay it. With needHideListView false it asks for a window
     * mode change; with true it hides only this panel. A null channel id always goes on to
     * switchChannel.
     */
    public void onChannelClicked(int categoryPosition, int channelPosition, final boolean needHideListView) {
        if (channelAdapter == null) {
            return;
        }
        // 判断角标范围
        if (categoryPosition < 0 || channelPosition < 0) {
            return;
        }
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelBeanList = channelAdapter.getItems();
        if (channelBeanList == null || channelBeanList.size() <= channelPosition) {
            Logger.error(LOG_TAG, "channelBeanList data error");
            return;
        }
        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = channelBeanList.get(channelPosition);
        if (channelsBean == null) {
            Logger.error(LOG_TAG, "channelsBean data error");
            return;
        }
        // 查看当前点击节目是不是正在播放的节目.
        String channelId = channelsBean.getId();
        if (channelId != null && channelId.equals(channelAdapter.getSelectedId())) {
            Logger.d(LOG_TAG, "the checked program is playing");
            if (!needHideListView) {
                hideChannelPanel();
            } else {
                if (linkageView != null) {
                    linkageView.setVisibility(View.GONE);
                }
            }
            return;
        }
        switchChannel(categoryPosition, channelPosition, channelsBean, channelId, needHideListView);

    }

    /**
     * Hides the panel and reports the hide before playback is attempted, so the panel stays closed
     * even when PlayCompatLogic handles the request. If PlayCompatLogic returns true, the selected
     * id is left unchanged and no switch event is posted.
     */
    private void switchChannel(int categoryPosition, int channelPosition, CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean, String channelId, boolean needHideListView) {
        // 关闭播放列表
        if (needHideListView) {
            linkageView.setVisibility(View.GONE);
            LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.CHANNEL_LIST_HIDE_SWITCH);
            LiveReportController.getInstance().reportOverlayPV((LivePageReportInfo) null, false);
        }
        // 切换频道
        LivePlayerData livePlayerData = LivePlayBillUtils.toLivePlayerData(channelsBean, getCategoryId(categoryPosition));
        boolean isHandled = PlayCompatLogic.getInstance().runChannelPlayStatusLogic(livePlayerData);

        if (isHandled) {
            return;
        }

        // 保存节目ID。
        if (channelAdapter != null) {
            channelAdapter.setSelectedId(channelId);
        }
        LiveEventPoster.postSwitchVideo(livePlayerData);
    }

    /**
     * Fills whichever adapter the view passes with the channels of category mainPosition from the
     * stored model. It passes null when the model lacks that category.
     */
    public void bindChannelAdapter(TvRecyclerAdapter subAdapter, int mainPosition) {
        if (subAdapter != null) {
            List<CategoryChannelListModel.CategoryBean.ChannelsBean> channels = getChannelList(model, mainPosition);

            subAdapter.setItems(channels);
        }
    }

    /**
     * Does nothing until a model is set; an out-of-range position passes null to setItems.
     */
    public void refreshChannelList(int currentPosition) {
        if (model == null || channelAdapter == null) {
            return;
        }
        channelAdapter.setItems(getChannelList(model, currentPosition));
    }

    private void updateCategoryAdapter() {
        if (model == null || categoryAdapter == null) {
            return;
        }
        categoryAdapter.setItems(getCategories(model));
    }

    /**
     * Reads the category from the category adapter's items rather than the model, so it matches
     * what is displayed. A position past the end returns null. A negative position passes the size
     * check, throws inside get, is caught and logged, and also yields null.
     */
    private String getCategoryId(int currentCategoryPosition) {
        String categoryId = null;
        if (categoryAdapter == null) {
            return null;
        }
        List<CategoryChannelListModel.CategoryBean> categoryBeanList = categoryAdapter.getItems();
        // 判断列表数量
        if (categoryBeanList == null || categoryBeanList.size() <= currentCategoryPosition) {
            return null;
        }
        CategoryChannelListModel.CategoryBean categoryBean = null;
        try {
            categoryBean = (CategoryChannelListModel.CategoryBean) categoryBeanList.get(currentCategoryPosition);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "categoryBeanList:" + categoryBeanList + ",mCategoryListAdapter.getDataList():" + categoryAdapter.getItems());
        }
        if (categoryBean != null) {
            categoryId = categoryBean.getCategory_id();
        }
        return categoryId;
    }

    // 隐藏节目列表
    private void hideChannelPanel() {
        // 隐藏所有UI
        LiveEventPoster.postChangeWindowMode(true);
    }
}
