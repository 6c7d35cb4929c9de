/*
 * Shows a horizontal strip of episodes for the touch player and loads them in pages through the
 * shared VodEpgDataHelper. bindSettingItem either starts the first load or, when episodes are
 * already held, scrolls to the one that is playing. Every load result goes through onEpgLoaded,
 * which merges the page into epgItems and then either rebinds the whole adapter or appends or
 * prepends to it. After that it focuses the pending position once layout has run. The inner
 * load-more listener asks for the page after the last item's play index or before the first
 * item's, and the needScrollToPlaying flag makes the next bind or load find and select the playing
 * episode.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.VodPlayerDataManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.controllers.PagedEpgData;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.List;

public class TouchHorVideoView extends VodSettingHorRecyclerView {
    private static final String TAG = "TouchHorVideoHolder";

    /**
     * Shared helper assigned in initialize; it serves page loads and is also read for page caches
     * (total size and related-play data).
     */
    private VodEpgDataHelper modelLoader;
    /**
     * Episodes held, in adapter order; null means nothing is loaded for the current setting item,
     * which is the condition that makes bindSettingItem start a fresh load.
     */
    private List<IVodEpgBaseItem> epgItems;
    private VodChildRecyclerView.LoadMoreListener epgLoadMoreListener;
    private ISettingItem settingItem;
    private PlayerUiListener dynamicUiCallback;
    /**
     * One-shot flag; it is cleared as soon as a scroll to the playing episode has been done,
     * either in bindSettingItem or in onEpgLoaded.
     */
    private boolean needScrollToPlaying = false;
    private EpisodeItemView.OnDataEmptyListener dataErrorListener;
    /**
     * Adapter position to focus after the next layout pass; set to -1 once focus was requested on
     * a bound view.
     */
    private int pendingPosition;


    public TouchHorVideoView(Context context) {
        this(context, null);
    }

    public TouchHorVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TouchHorVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Binding a different item from the one already bound drops the held list and forces
     * scroll-to-playing, so the new item's data is loaded from the page that holds the playing
     * episode.
     */
    public void bindSettingItem(ISettingItem item, PlayerUiListener callback) {
        if (settingItem != null && settingItem != item && epgItems != null) {
            epgItems.clear();
            epgItems = null;
            needScrollToPlaying = true;
        }

        settingItem = item;
        dynamicUiCallback = callback;
        if (epgItems == null) {
            int dataType = getDataType();
            if (dataType != -1) {
                int pageNo = 0;
                // Start from the playing episode's page only for episode items whose data type is
                // not 2 and matches the data type the current session is playing; otherwise page 0
                // is loaded.
                if (needScrollToPlaying && settingItem instanceof EpisodeSettingItem
                        && dataType != 2) {
                    VideoInfoModel videoInfoModel = ((EpisodeSettingItem) settingItem).getVideoInfoModel();
                    VideoInfoCategoryModel category
                            = ((EpisodeSettingItem) settingItem).getVideoInfoCategoryModel();
                    int currentDataType = PlayerManager.getInstance().getCurrentSession()
                            .getPlayingDataType();
                    if (videoInfoModel != null && videoInfoModel.getData() != null
                            && category != null && dataType == currentDataType) {
                        int playIndex = VodPlayUtils.getListIndex(videoInfoModel.getData(),
                                category);
                        // Pages hold 100 entries: a playIndex of 250 gives (249)/100 = 2, so
                        // loading starts at offset 200; a playIndex of 100 gives page 0, and 0
                        // also gives page 0 because integer division truncates -1/100 to 0.
                        pageNo = (playIndex - 1) / 100;
                    }
                }

                // The first load goes forward and is flagged as a full set, so onEpgLoaded rebinds
                // the entire adapter rather than appending.
                modelLoader.loadCategoryData(dataType, pageNo * 100, true,
                        new VodEpgDataHelper.EpgDataCallback() {
                    @Override
                    public void onEpgLoaded(List<IVodEpgBaseItem> items) {
                        TouchHorVideoView.this.onEpgLoaded(items, true, true);
                    }
                });
            }
        } else {
            // Episodes are already held, so no load is needed: the playing item is moved to the
            // left edge and the setting item is told which child is selected.
            if (needScrollToPlaying && settingItem != null) {
                int playIndex = getPlayingItemIndex();
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager)
                            .scrollToPositionWithOffset(playIndex, 0);
                }

                settingItem.onChildSelected(playIndex);
                needScrollToPlaying = false;
            }
        }
    }

    /**
     * Arms scroll-to-playing for the next bind or load result.
     */
    public void configure() {
        needScrollToPlaying = true;
    }

    public void setDataErrorListener(EpisodeItemView.OnDataEmptyListener dataErrorListener) {
        this.dataErrorListener = dataErrorListener;
    }

    /**
     * Called from the parent's initialize during construction; it replaces the parent's fixed
     * scaled height and margins with full width and wrap-content height.
     */
    @Override
    protected void applyLayoutParams(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * isNext true means the items follow the held list and false means they precede it; isFullSet
     * true rebinds the adapter with the whole list instead of inserting only the new page.
     */
    private void onEpgLoaded(List<IVodEpgBaseItem> items, boolean isNext, boolean isFullSet) {
        // An empty page reports an error only when nothing is held at all, so an empty extra page
        // at either end leaves the strip as it is.
        if (items == null || items.size() == 0) {
            Logger.info(TAG, "loadEPGData but no data.");
            if (epgItems == null || epgItems.size() == 0) {
                notifyDataError();
            }

            return;
        }

        // The playing episode's position is computed before the page is merged, so for an appended
        // page it is offset by the current size: with 100 items held and a match at index 5,
        // pendingPosition is 105. With no match, pendingPosition keeps its previous value.
        if (needScrollToPlaying) {
            VodPlayerDataManager dataManager = PlayerManager.getInstance().getSecondSession();
            for (int i = 0; i < items.size(); i++) {
                IVodEpgBaseItem episodeItem = items.get(i);
                if (dataManager.updatePlayingItem(episodeItem.getVideoId(), episodeItem)) {
                    if (isNext) {
                        pendingPosition = getDataSize() + i;
                    } else {
                        pendingPosition = i;
                    }

                    if (settingItem != null) {
                        settingItem.onChildSelected(pendingPosition);
                    }

                    break;
                }
            }

            scrollToPosition(pendingPosition);
            needScrollToPlaying = false;
        }

        if (epgItems == null) {
            epgItems = new ArrayList<>();
        }

        // Keeps the selected child's position correct after the merge: prepending a page of 100
        // with child 3 selected gives pendingPosition 103, while appending leaves it at 3.
        int oldSelectedIndex = settingItem.getSelectedChildPosition();
        if (isNext) {
            epgItems.addAll(items);
            pendingPosition = oldSelectedIndex;
        } else {
            epgItems.addAll(0, items);
            pendingPosition = items.size() + oldSelectedIndex;
        }

        // RecyclerView rejects adapter updates while it computes layout; in that case epgItems is
        // still updated but the adapter is not.
        if (!isComputingLayout()) {
            if (isFullSet) {
                int showType = (settingItem instanceof EpisodeSettingItem)
                        ? ((EpisodeSettingItem) settingItem).getShowType() : 1;
                bindEpgData(epgItems, getRelatedPlayModel(), showType, dynamicUiCallback);
            } else {
                if (isNext) {
                    appendItems(items);
                } else {
                    prependItems(items);
                }

                scrollToPosition(pendingPosition);
            }
        }

        // Focus is requested in a post so the new items have been laid out; pendingPosition is
        // reset only when a view holder existed for it.
        if (pendingPosition != -1) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (checkLoadMore(pendingPosition)) {
                        pendingPosition = -1;
                    }
                }
            });
        }
    }

    /**
     * Returns related-play data only for episode items with recommendations turned on, taken from
     * the cached page model for the category's data type; otherwise it returns null.
     */
    private VideoInfoRelatedPlayModel getRelatedPlayModel() {
        VideoInfoRelatedPlayModel relatedPlayModel = null;
        if (settingItem instanceof EpisodeSettingItem) {
            EpisodeSettingItem episodeSettingItem = (EpisodeSettingItem) settingItem;
            if (episodeSettingItem.isShowRecommend()) {
                VideoInfoCategoryModel videoInfoCategoryModel
                        = episodeSettingItem.getVideoInfoCategoryModel();
                if (modelLoader != null && videoInfoCategoryModel != null) {
                    PagedEpgData epgCache
                            = modelLoader.getPageCache(videoInfoCategoryModel.getDataType());
                    if (epgCache != null) {
                        BaseEpgModel model = epgCache.getModel();
                        if (model != null && model instanceof VideoListModel) {
                            if (((VideoListModel) model).getData() != null) {
                                relatedPlayModel = ((VideoListModel) model).getData()
                                        .getRelatedPlay();
                            }
                        }
                    }
                }
            }
        }

        return relatedPlayModel;
    }

    /**
     * Requests focus on the item view at the given position when it is bound, and returns true
     * only in that case.
     */
    private boolean checkLoadMore(int pendingPosition) {
        boolean noFocus = false;
        ViewHolder holder = findViewHolderForAdapterPosition(pendingPosition);
        if (holder != null) {
            holder.itemView.requestFocus();
            noFocus = true;
        }

        return noFocus;
    }

    private int getDataSize() {
        return epgItems != null ? epgItems.size() : 0;
    }

    private void notifyDataError() {
        if (dataErrorListener != null) {
            dataErrorListener.onEmptyData(settingItem);
        }
    }

    private void initialize() {
        modelLoader = VodEpgDataHelper.INSTANCE;
        setBigMode(true);
        epgLoadMoreListener = new EpgLoadMoreListener();
        setLoadMoreListener(epgLoadMoreListener);
    }

    /**
     * Returns -1 for anything that is not an episode item, and bindSettingItem then loads nothing.
     */
    private int getDataType() {
        if (settingItem != null && settingItem instanceof EpisodeSettingItem) {
            return ((EpisodeSettingItem) settingItem).getDataType();
        }

        return -1;
    }

    /**
     * Index of the first held item that the second session's updatePlayingItem accepts, or 0 when
     * none does or nothing is held.
     */
    private int getPlayingItemIndex() {
        int playIndex = 0;
        if (epgItems != null) {
            VodPlayerDataManager dataManager = PlayerManager.getInstance().getSecondSession();
            for (IVodEpgBaseItem item : epgItems) {
                if (dataManager.updatePlayingItem(item.getVideoId(), item)) {
                    playIndex = epgItems.indexOf(item);
                    break;
                }
            }
        }

        return playIndex;
    }

    /**
     * Pages by play index rather than by list position: the next page starts one past the last
     * item's play index, and the previous page is requested backward from the first item's play
     * index.
     */
    private class EpgLoadMoreListener implements VodChildRecyclerView.LoadMoreListener {
        @Override
        public void onReachEnd(@NonNull VodChildRecyclerView recyclerView) {
            // If the last item has play index 199, the request starts at 200; it is skipped when
            // the cached total size is 200 or less.
            int nextIndex = 0;
            if (epgItems != null && epgItems.size() > 0) {
                nextIndex = epgItems.get(epgItems.size() - 1).getPlayIndex() + 1;
            }

            PagedEpgData pagedEpgData = modelLoader.getPageCache(getDataType());
            if (pagedEpgData != null && pagedEpgData.getTotalSize() <= nextIndex) {
                Logger.debug(TAG, "onLoadNext but has no next.");
                return;
            }

            modelLoader.loadCategoryData(getDataType(), nextIndex, true,
                    new VodEpgDataHelper.EpgDataCallback() {
                        @Override
                        public void onEpgLoaded(List<IVodEpgBaseItem> items) {
                            TouchHorVideoView.this.onEpgLoaded(items, true, false);
                        }
                    });
        }

        @Override
        public void onReachStart(@NonNull VodChildRecyclerView recyclerView) {
            // A first play index of 0 or below, or an empty list, means there is nothing earlier
            // to load.
            int lastIndex = 0;
            if (epgItems != null && epgItems.size() > 0) {
                lastIndex = epgItems.get(0).getPlayIndex();
            }

            if (lastIndex <= 0) {
                Logger.debug(TAG, "onLoadLast but has no last.");
                return;
            }

            modelLoader.loadCategoryData(getDataType(), lastIndex, false,
                    new VodEpgDataHelper.EpgDataCallback() {
                        @Override
                        public void onEpgLoaded(List<IVodEpgBaseItem> items) {
                            TouchHorVideoView.this.onEpgLoaded(items, false, false);
                        }
                    });
        }
    }
}
