/*
 * Singleton cache of paged EPG lists, keyed by category data type, that feeds item lists to
 * callbacks. loadEpgData returns a slice from a cached PagedEpgData when the page is present.
 * Otherwise it runs an EpgInfoJob for a 100-item page, stores the result through cacheEpgPage and
 * returns the slice, or an empty list on failure. loadCategoryData needs setCachedVideoInfo to
 * have been called first; it looks up the category by data type and then calls loadEpgData. Cached
 * entries are dropped per category by clearRefreshedCategories, or all at once by clearPageCache.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListDataModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.jobs.EpgInfoJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum VodEpgDataHelper {

    INSTANCE;


    /**
     * ConcurrentHashMap keyed by data type; each type has one PagedEpgData that collects its
     * pages.
     */
    private Map<Integer, PagedEpgData> pageCaches;
    /**
     * Set by setCachedVideoInfo. While it is null, loadCategoryData returns without calling back.
     */
    private VideoInfoModel cachedVideoInfo;

    VodEpgDataHelper() {
        pageCaches = new ConcurrentHashMap<>();
    }

    public interface EpgDataCallback {
        void onEpgLoaded(List<IVodEpgBaseItem> list);
    }

    /**
     * Returns without calling back when videoInfo, category or callback is null. A length over 100
     * is only logged, and the request still goes ahead.
     */
    public void loadEpgData(final VideoInfoModel videoInfo, final VideoInfoCategoryModel category,
            final int index, final int length, final EpgDataCallback callback) {
        if (videoInfo == null || category == null || callback == null) {
            Logger.w("VodEPGDataHelper", "loadEPGData error argument.");
            return;
        }

        if(length > 100) {
            Logger.w("VodEPGDataHelper","loadSize must not big than 100");
        }

        // index / 100 is integer division, so this comes to index / 100 + 1. Indexes 0 to 99 give
        // page 1, and index 250 gives page 3.
        final int pageNumb = (int) Math.ceil(index / 100) + 1; // 页码
        final int dataType = category.getDataType();
        if (pageCaches.containsKey(dataType)) {
            final PagedEpgData pagedData = pageCaches.get(dataType);
            if (pagedData != null) {
                // A true result from needsPage is taken to mean the page is already cached, so the
                // slice is returned at once without a job.
                boolean isLoaded = pagedData.needsPage(pageNumb);
                if (isLoaded) {
                    callback.onEpgLoaded(pagedData.getItems(index, length));
                    return;
                }
            }
        }

        Logger.i("VodEPGDataHelper",
                "loadEPGData pageNumb:" + pageNumb + ",type:" + dataType);

        EpgInfoJob job = new EpgInfoJob(videoInfo, category,
                new JobListener<Job<VideoInfoCategoryModel, BaseEpgModel>>() {
                    @Override
                    public void onJobStateChanged(Job<VideoInfoCategoryModel, BaseEpgModel> job) {
                        // state 2: the job finished with a result
                        if (job.getState() == 2) {
                            final BaseEpgModel resultModel = job.getResult();
                            if (resultModel != null) {
                                Logger.d("VodEPGDataHelper",
                                        "loadEPGData pageNumb:" + pageNumb + ",type:"
                                                + dataType + " success.");
                                // The page is merged into the per-type cache before slicing, so a
                                // later call for the same page is served from the cache.
                                final PagedEpgData pagedEpgData = cacheEpgPage(resultModel);
                                if (pagedEpgData != null) {
                                    callback.onEpgLoaded(pagedEpgData.getItems(index, length));
                                }
                                return;
                            }
                        }

                        Logger.e("VodEPGDataHelper",
                                "loadEPGData pageNumb:" + pageNumb + ",type:" + dataType
                                        + " failed.");
                        // Any state other than 2, or a null result, sends an empty list to the
                        // callback.
                        callback.onEpgLoaded(new ArrayList<IVodEpgBaseItem>());
                    }
                }, pageNumb,
                100);
        job.run();
    }

    /**
     * Returns null only for a null model. The first page of a type creates its PagedEpgData. Later
     * pages are added through loadPage only when needsPage reports false for their page number.
     */
    public PagedEpgData cacheEpgPage(BaseEpgModel model) {
        if (model == null) {
            return null;
        }
        final int dataType = model.getDataType();
        PagedEpgData pagedEpgData = pageCaches.get(dataType);
        if (pagedEpgData == null) {
            pagedEpgData = new PagedEpgData(model);
            pageCaches.put(dataType, pagedEpgData);
        } else {
            boolean isLoaded = pagedEpgData.needsPage(model.getPageNo());
            if (!isLoaded) {
                pagedEpgData.loadPage(model);
            }
        }
        return pagedEpgData;
    }

    public void setCachedVideoInfo(VideoInfoModel videoInfo) {
        cachedVideoInfo = videoInfo;
    }

    /**
     * Uses the first category in the cached video info whose data type matches. If none matches,
     * it logs and returns without a callback. It always requests 100 items.
     */
    public void loadCategoryData(int dataType, int index, boolean isInit, @NonNull final EpgDataCallback callback) {
        if (cachedVideoInfo == null) {
            Logger.w("VodEPGDataHelper","You must setCachedVideoInfoModel first.");
            return;
        }
        VideoInfoCategoryModel category = null;
        if (cachedVideoInfo.getData() != null && cachedVideoInfo.getData().getCategoryList() != null){
            for (VideoInfoCategoryModel itemCategory : cachedVideoInfo.getData().getCategoryList()) {
                if (itemCategory.getDataType() == dataType) {
                    category = itemCategory;
                    break;
                }
            }
        }
        if(category == null){
            Logger.w("VodEPGDataHelper","loadEPGData but data is incorrect.");
            return;
        }
        if(!isInit) {
            // When isInit is false, the window starts 100 items earlier, clamped at 0. Index 250
            // becomes 150 (page 2), and index 60 becomes 0.
            index = index - 100 < 0 ? 0 : index -100;
        }
        loadEpgData(cachedVideoInfo, category , index, 100, callback);
    }

    /**
     * 清除带有换一换属性的缓存
     */
    public void clearRefreshedCategories(@NonNull VideoInfoModel info) {
        if(info.getData() != null && info.getData().getCategoryList() != null) {
            for(VideoInfoCategoryModel category : info.getData().getCategoryList()) {
                // Only categories whose isrefresh value is 1 lose their cached pages; the others
                // keep theirs.
                if(category.getIsrefresh() == 1) {
                    pageCaches.remove(category.getDataType());
                }
            }
        }
    }

    public void clearPageCache(){
        if(pageCaches != null ){
            pageCaches.clear();
        }
    }

    public PagedEpgData getPageCache(int attachedType) {
        return pageCaches.get(attachedType);
    }

    /**
     * Reads the second session's model for the type, not pageCaches. Returns null unless that
     * model is a VideoListModel with non-null data.
     */
    public VideoInfoRelatedPlayModel getRelatedPlay(int attachedType) {
        BaseEpgModel model = PlayerManager.getInstance().getSecondSession().getModelByDataType(attachedType);
        VideoInfoRelatedPlayModel relatedPlayModel = null;
        if (model instanceof VideoListModel) {
            VideoListModel videoListModel = (VideoListModel) model;
            VideoListDataModel data = videoListModel.getData();
            if (data != null){
                relatedPlayModel = data.getRelatedPlay();
            }
        }
        return relatedPlayModel;
    }
}
