/*
 * Settings row showing a horizontal, paged list of EPG items for one category. The first bindItem
 * loads the page holding the playing item, counting pages in steps of 100. The paging listener
 * then loads more pages forwards or backwards as the list reaches either end. appendData merges
 * each page into dataList, updates the recycler and tries to focus the selected child, keeping the
 * target in pendingFocusIndex until a posted attempt succeeds. needsInitialFocus makes the next
 * load or bind scroll to and report the playing item; it is cleared once that is done.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.VodPlayerDataManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.controllers.PagedEpgData;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.setting.VodSettingHorRecyclerView;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 设置子项，横向Recycler View使用
 */
public class SettingHorVideoView extends SettingControlBaseSubView
    implements VodSettingHorRecyclerView.ItemSelectedListener {

  /**
   * Adapter position still waiting for focus, or -1 when none is pending.
   */
  private int pendingFocusIndex = -1;
  /**
   * Has no initializer because createContentView assigns it during the base constructor.
   */
  private VodSettingHorRecyclerView recyclerView;
  private VodEpgDataHelper dataManager;
  private PlayerUiListener itemClickListener;
  private List<IVodEpgBaseItem> dataList;
  /**
   * Stays true until a load or a bind has scrolled to the playing item.
   */
  private boolean needsInitialFocus = true;

  public SettingHorVideoView(Context context, ISettingItem item,
      PlayerUiListener itemClickListener) {
    super(context, item);
    this.itemClickListener = itemClickListener;
    this.dataManager = VodEpgDataHelper.INSTANCE;
    setClipChildren(false);
    subContainerParams.rightMargin = ViewHelper.getDimensionPx(context,
        R.dimen.vodplayer_dynamic_setting_item_sub_container_left_margin);
  }

  @Override
  public void onItemSelected(int selectedIndex) {
    notifyChildSelected(selectedIndex);
  }

  /**
   * 重新初始化显示剧集的位置，即：下次绑定数据时滚动至正在播放的集数，且选中该项。
   */
  public void resetInitialFocus() {
    needsInitialFocus = true;
  }

  @Override
  protected View createContentView() {
    // Creates the recycler and its paging listener once and reuses them afterwards.
    if (recyclerView == null) {
      recyclerView = new VodSettingHorRecyclerView(context);
      recyclerView.setOnItemSelectedListener(this);
      loadMoreListener = new PagingLoadListener();
      recyclerView.setLoadOffset(10);
      recyclerView.setLoadMoreListener(loadMoreListener);
    }
    return recyclerView;
  }

  @Override
  protected boolean focusChild(final int index) {
    // Deferred to after the next frame; if that position has no laid-out holder yet, the index is
    // kept in pendingFocusIndex.
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        if (!focusPosition(index)) {
          pendingFocusIndex = index;
        }
      }
    });
    return true;
  }

  @Override
  protected int getFocusedChildIndex() {
    // Returns the adapter position of the item holding focus, or -1 when nothing inside has focus.
    if (recyclerView != null) {
      View focus = recyclerView.findFocus();
      if (focus != null) {
        return recyclerView.getChildAdapterPosition(focus);
      }
    }
    return -1;
  }

  @Override
  protected int getSubViewHeight() {
    return ViewHelper.getScaledHeight(313);
  }

  @Override
  protected void bindItem(ISettingItem item) {
    // A first bind with no data starts a load; later binds only handle the initial scroll to the
    // playing item.
    if (dataList == null) {
      int dataType = getDataType();
      if (dataType != -1) {
        int startIndex = 0;
        // Data type 2, or a type other than the one playing, always starts from the first page.
        if (needsInitialFocus && item instanceof EpisodeSettingItem
            && dataType != 2) {
          VideoInfoModel videoInfoModel = ((EpisodeSettingItem) item).getVideoInfoModel();
          VideoInfoCategoryModel currentCategoryModel = ((EpisodeSettingItem) item)
              .getVideoInfoCategoryModel();
          int currentDataType = PlayerManager.getInstance().getCurrentSession().getPlayingDataType();
          if (videoInfoModel != null && videoInfoModel.getData() != null) {
            if (currentCategoryModel != null && dataType == currentDataType) {
              // Example: a list index of 235 gives (235 - 1) / 100 = 2, so loading starts at 200.
              // An index of 0 or 1 gives page 0, because integer division truncates toward zero.
              startIndex = (VodPlayUtils.getListIndex(videoInfoModel.getData(),
                  currentCategoryModel) - 1) / 100;
            }
          }
        }

        // boundReset=true makes appendData rebind the whole adapter with this first page.
        dataManager.loadCategoryData(dataType, startIndex * 100, true,
            new VodEpgDataHelper.EpgDataCallback() {
              @Override
              public void onEpgLoaded(List<IVodEpgBaseItem> data) {
                appendData(data, true, true);
              }
            });
      }
    } else if (needsInitialFocus && this.item != null) {
      // Scrolls the playing item to the start edge and marks it selected; index 0 is used when no
      // loaded item matches.
      int index = getPlayingItemIndex();
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
      }
      this.item.onChildSelected(index);
      needsInitialFocus = false;
    }
  }

  @Override
  public void reset() {
    super.reset();
    if (recyclerView != null) {
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        if (item != null) {
          item.onChildSelected(0);
        }
      }
    }
  }

  private boolean focusPosition(int index) {
    if (recyclerView != null) {
      // Returns false when the position has no bound holder yet, for example when it is off-screen
      // or before layout.
      RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
      if (holder != null) {
        holder.itemView.requestFocus();
        return true;
      }
    }
    return false;
  }

  private VodChildRecyclerView.LoadMoreListener loadMoreListener;

  /**
   * Pages forwards from one past the last loaded play index, and backwards from the first loaded
   * play index.
   */
  private class PagingLoadListener implements VodChildRecyclerView.LoadMoreListener {

    @Override
    public void onReachEnd(@NonNull VodChildRecyclerView recyclerView) {
      int nextIndex = 0;
      if (dataList != null && dataList.size() > 0) {
        // Example: a last play index of 99 gives 100; with a cached total size of 100, there is
        // nothing more to load.
        nextIndex = dataList.get(dataList.size() - 1).getPlayIndex() + 1;
      }

      PagedEpgData data = dataManager.getPageCache(getDataType());
      if (data != null && data.getTotalSize() <= nextIndex) {
        Logger.w(TAG, "onLoadNext but has no next.");
      } else {
        dataManager
            .loadCategoryData(getDataType(), nextIndex, true, new VodEpgDataHelper.EpgDataCallback() {
              @Override
              public void onEpgLoaded(List<IVodEpgBaseItem> data) {
                appendData(data, true, false);
              }
            });
      }
    }

    @Override
    public void onReachStart(@NonNull VodChildRecyclerView recyclerView) {
      int nextIndex = 0;
      if (dataList != null && dataList.size() > 0) {
        nextIndex = dataList.get(0).getPlayIndex();
      }
      // A first play index of 0 means the list already starts at the beginning, so nothing is
      // loaded.
      if (nextIndex <= 0) {
        Logger.w(TAG, "onLoadLast but has no last.");
      } else {
        dataManager
            .loadCategoryData(getDataType(), nextIndex, false, new VodEpgDataHelper.EpgDataCallback() {
              @Override
              public void onEpgLoaded(List<IVodEpgBaseItem> data) {
                appendData(data, false, false);
              }
            });
      }
    }
  }

  private static final String TAG = "SettingHorVideoView";

  private void notifyEmpty() {
    if (dataErrorListener != null) {
      dataErrorListener.onDataError(this);
    }
  }

  private int getDataType() {
    // Returns -1 for any item that is not an episode setting item, which stops bindItem from
    // loading.
    return item != null && item instanceof EpisodeSettingItem
        ? ((EpisodeSettingItem) item).getDataType() : -1;
  }

  private void appendData(List<IVodEpgBaseItem> data, boolean isNext, final boolean boundReset) {
    // An empty page counts as an error only when nothing has been loaded at all.
    if (data == null || data.size() == 0) {
      Logger.i(TAG, "loadEPGData but no data.");
      if (dataList == null || dataList.size() == 0) {
        notifyEmpty();
      }
      return;
    }
    // Finds the playing item in this page. When appending, its index is offset by the items
    // already loaded so it matches the merged list.
    if (needsInitialFocus) {
      VodPlayerDataManager manager = PlayerManager.getInstance().getSecondSession();
      for (int i = 0; i < data.size(); i++) {
        IVodEpgBaseItem baseItem = data.get(i);
        if (manager.updatePlayingItem(baseItem.getVideoId(), baseItem)) {
          if (isNext) {
            pendingFocusIndex = getDataSize() + i;
          } else {
            pendingFocusIndex = i;
          }
          if (item != null) {
            item.onChildSelected(pendingFocusIndex);
          }
          break;
        }
      }
      recyclerView.scrollToPosition(pendingFocusIndex);
      needsInitialFocus = false;
    }

    if (dataList == null) {
      dataList = new ArrayList<>();
    }
    // Read after any onChildSelected call above, so a matched playing item becomes the focus
    // target.
    int currentSelectedIndex = item.getSelectedChildPosition();
    if (isNext) {
      dataList.addAll(data);
      pendingFocusIndex = currentSelectedIndex;
    } else {
      dataList.addAll(0, data);
      // Prepending shifts every existing position; example: selected 5 with 100 new items in front
      // becomes 105.
      pendingFocusIndex = currentSelectedIndex + data.size();
    }

    // Adapter changes are skipped while the recycler is computing layout, but dataList still holds
    // the merged data.
    if (!recyclerView.isComputingLayout()) {
      if (boundReset) {
        recyclerView.bindEpgData(dataList, null, 1, itemClickListener);
      } else {
        if (isNext) {
          recyclerView.appendItems(data);
        } else {
          recyclerView.prependItems(data);
        }
        recyclerView.scrollToPosition(pendingFocusIndex);
      }
    }
    if (pendingFocusIndex != -1) {
      // Focus is tried after the next frame and only while the row is SELECTED. The pending index
      // is cleared only when focus succeeds.
      SettingHorVideoView.this.post(new Runnable() {
        @Override
        public void run() {
          if (isSelectedState() && focusPosition(pendingFocusIndex)) {
            pendingFocusIndex = -1;
          }
        }
      });
    }
  }

  private int getDataSize() {
    return dataList != null ? dataList.size() : 0;
  }

  /**
   * Calls updatePlayingItem on each item in order and stops at the first one that reports a match.
   */
  private int getPlayingItemIndex() {
    if (dataList != null) {
      VodPlayerDataManager playerManager = PlayerManager.getInstance().getSecondSession();
      for (IVodEpgBaseItem baseItem : dataList) {
        if (playerManager.updatePlayingItem(baseItem.getVideoId(), baseItem)) {
          return dataList.indexOf(baseItem);
        }
      }
    }
    return 0;
  }
}
