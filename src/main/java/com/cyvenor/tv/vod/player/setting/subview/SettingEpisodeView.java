/*
 * Settings row whose content is an episode list view. The list view is built during the base
 * constructor. This constructor then wires the click, empty-data and child-selection callbacks and
 * zeroes the side margins of the sub container. Focus, focused-index lookup and data binding all
 * delegate to the list view, and selection changes flow back to the item through the base class.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.view.View;

import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.setting.EpisodeItemView;
import com.cyvenor.tv.vod.player.setting.callback.ItemSelectListener;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;

/**
 * <p>
 * 选集列表子项的内容容器
 */
public class SettingEpisodeView extends SettingControlBaseSubView
    implements EpisodeItemView.OnDataEmptyListener {

  private EpisodeItemView episodeView;

  public SettingEpisodeView(Context context, ISettingItem item,
      ItemSelectListener itemClickedListener) {
    super(context, item);
    setClipChildren(false);
    // episodeView was already created by createContentView during super, so it is non-null here.
    episodeView.setItemClickedListener(itemClickedListener);
    episodeView.setDataEmptyListener(this);
    episodeView.setChildSelectedListener(new EpisodeItemView.OnChildSelectedListener() {
      @Override
      public void onChildSelected(int index) {
        notifyChildSelected(index);
      }
    });
    // The horizontal inset is applied as content padding in createContentView, so the container's
    // side margins are cleared.
    subContainerParams.rightMargin = 0;
    subContainerParams.leftMargin = 0;
    subContainerParams.topMargin = ViewHelper.getScaledDimensionPx(context,
        R.dimen.vodplayer_dynamic_setting_item_episode_title_area_bottom_margin);
  }

  public void clearEpisodes() {
    episodeView.refreshData();
  }

  /**
   * 当 item 返回主界面时，将列表状态回到初始
   */
  @Override
  public void reset() {
    // Returns the list to its first page and marks child 0 as selected on the item.
    super.reset();
    episodeView.resetToFirstPage();
    if (item != null) {
      item.onChildSelected(0);
    }
  }

  @Override
  public void setIsSelectedItem(boolean isEpisodeTips) {
    super.setIsSelectedItem(isEpisodeTips);
  }

  @Override
  public void onEmptyData(ISettingItem item) {
    // An empty episode list is reported as a data error for this row.
    if (dataErrorListener != null) {
      dataErrorListener.onDataError(this);
    }
  }

  @Override
  protected View createContentView() {
    episodeView = new EpisodeItemView(context);
    int top = ViewHelper.getScaledDimensionPx(context,
        R.dimen.vodplayer_dynamic_setting_episode_top_padding);
    episodeView.setContentPadding(
        ViewHelper.getDimensionPx(context, R.dimen.vodplayer_dynamic_setting_item_sub_container_left_margin),
        top,
        ViewHelper.getDimensionPx(context, R.dimen.vodplayer_dynamic_setting_episode_list_right_margin),
        0);
    return episodeView;
  }

  @Override
  protected boolean focusChild(int index) {
    episodeView.selectIndex(index);
    // Returns true regardless of the index.
    return true;
  }

  @Override
  protected int getFocusedChildIndex() {
    return episodeView.getCurrentFocusedItemIndex();
  }

  @Override
  protected void bindItem(ISettingItem item) {
    episodeView.setSettingItem(item);
  }

  @Override
  protected int getSubViewHeight() {
    // Content height of 176 scaled units, added to the title height by getViewHeight.
    return ViewHelper.getScaledHeight(176);
  }
}
