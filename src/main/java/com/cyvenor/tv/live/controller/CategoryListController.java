/*
 * Shows the category channel list. Cached data is posted at once; a fresh copy is then fetched,
 * posted only if it differs and stored as the new cache. A separate preload path fetches the list
 * ahead of time and announces it as finished. takeFirstShow lets only the first show or refresh
 * post carry the first-show flag, and the cancelled flag makes late fetch results be ignored.
 */
package com.cyvenor.tv.live.controller;

import android.content.Context;

import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.eventModel.CategoryListEvent;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.fetch.CategoryListFetchJob;
import com.cyvenor.tv.live.util.CategoryListUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class CategoryListController {
    private boolean mCancelled;
    /**
     * Volatile and consumed under the synchronized takeFirstShow, because refresh posts run on the
     * serial executor while show posts run on the caller's thread.
     */
    private volatile boolean mIsFirstShow = true;

    private Context mContext;
    private LivePlayerData mChannelData;
    private CategoryListFetchJob mFetchJob;

    public CategoryListController(Context context) {
        this.mContext = context;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Stops the running fetch and marks results to be discarded until the next showCategoryList.
     */
    public void cancel() {
        mCancelled = true;
        if (mFetchJob != null) {
            mFetchJob.cancel();
        }
    }

    /**
     * Any earlier fetch is cancelled first, so an older result cannot follow the fresh one.
     */
    public void showCategoryList(LivePlayerData channelData) {
        this.mChannelData = channelData;
        mCancelled = false;
        if (mFetchJob != null) {
            mFetchJob.cancel();
        }

        CategoryChannelListModel cachedListModel = getCachedCategoryList();

        // With no cache nothing is posted here, and the display waits for the fetch.
        if (cachedListModel != null) {
            LiveEventPoster.postCategoryList(cachedListModel, CategoryListEvent.EventType.SHOW_CATEGORY_CHANNEL_LIST, takeFirstShow());
        }
        fetchCategoryList(channelData);
    }

    private void fetchCategoryList(LivePlayerData channelData) {
        mFetchJob = new CategoryListFetchJob(channelData, new CategoryListCallback(false));
        mFetchJob.run();
    }

    /**
     * Returns true on the first call only and false afterwards; it is synchronized so two threads
     * cannot both see true.
     */
    private synchronized boolean takeFirstShow() {
        boolean first = mIsFirstShow;
        mIsFirstShow = false;
        return first;
    }

    private CategoryChannelListModel getCachedCategoryList() {
        return LiveDataProvider.getInstance().getCategoryChannelList();
    }

    /**
     * Neither cancels a pending fetch nor clears the cancelled flag, so after cancel() its result
     * is dropped.
     */
    public void preloadCategoryList(LivePlayerData channelData) {
        this.mChannelData = channelData;

        mFetchJob = new CategoryListFetchJob(channelData, new CategoryListCallback(true));
        mFetchJob.run();
    }

    private class CategoryListCallback implements JobListener<CategoryListFetchJob> {

        private boolean mPreload;

        public CategoryListCallback(boolean preload) {
            mPreload = preload;
        }

        public boolean isPreload() {
            return mPreload;
        }

        @Override
        public void onJobStateChanged(CategoryListFetchJob job) {
            if (!isCancelled()) {
                CategoryChannelListModel listModel = job.getResult();
                // A null result is ignored and leaves the cache untouched.
                if (listModel == null) {
                    return;
                }
                if (isPreload()) {
                    Logger.debug("CategoryListController", "preload CategoryChannelListModel success");
                    // mIsFirstShow is read here, not consumed, so preloading does not use up the
                    // first-show flag.
                    LiveEventPoster.postCategoryList(listModel, CategoryListEvent.EventType.PRELOAD_FINISH, mIsFirstShow);
                } else {
                    refreshCategoryList(listModel);
                }
                // The cache is written after refreshCategoryList has read it, so the comparison is
                // made against the previous list.
                LiveDataProvider.getInstance().setCategoryChannelList(listModel);
            }
        }
    }

    private void refreshCategoryList(CategoryChannelListModel listModel) {
        Logger.debug("CategoryListController", "start dealRefreshLogic");
        // Read on the calling thread, before the callback stores the new list, and captured for
        // the background comparison.
        CategoryChannelListModel cachedListModel = LiveDataProvider.getInstance().getCategoryChannelList();
        ThreadUtil.runOnSerialExecutor(new Runnable() {

            @Override
            public void run() {
                boolean isChanged = !CategoryListUtils.isSameModel(cachedListModel, listModel);
                if (isChanged) {
                    Logger.debug("CategoryListController", "need refresh CategoryChannelListModel");
                    LiveEventPoster.postCategoryList(listModel, CategoryListEvent.EventType.REFRESH_CATEGORY_CHANNEL_LIST, takeFirstShow());
                } else {
                    Logger.debug("CategoryListController", "don't need refresh CategoryChannelListModel");
                }
            }
        });
    }
}
