/*
 * Process-wide store of screensaver images: it fetches a recommendation list once, downloads
 * images into Glide's cache one at a time, and hands them out in a loop. init clears state and
 * requests the list after 10 seconds; the first success starts downloading the first
 * recommendation. Later downloads are pulled by getNextImage, which prefetches the entry after the
 * one it returns, so downloads run one ahead of display. Glide callbacks post their changes to
 * requestingSet and loadedImages onto handler.
 */
package com.cyvenor.tv.screensaver;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.RecommendContentDatas;
import com.cyvenor.tv.channel.data.bean.RecommendModel;
import com.cyvenor.tv.netconfig.params.PagedParams;
import com.cyvenor.tv.netconfig.request.ScreenSaverRequest;
import com.cyvenor.tv.screensaver.recommend.RecommendObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum ScreenSaverImageProvider {
    INSTANCE;

    /**
     * Server recommendation list; null until the first non-empty response, and
     * RecommendObject.indexInData points into it.
     */
    private List<RecommendContentDatas> recommends;
    /**
     * True while a list request is in flight, so overlapping requests are refused.
     */
    private boolean loading = false;
    private Context context;
    private Set<RecommendContentDatas> requestingSet;
    /**
     * Images whose files are cached and ready to show, in order of download completion.
     */
    private List<RecommendObject> loadedImages;
    private Handler handler;

    ScreenSaverImageProvider() {
        context = AppContext.getContext();
        requestingSet = new HashSet<>();
        loadedImages = new ArrayList<>();
        // Handler() binds to the looper of the thread that first touches INSTANCE; all posted work
        // runs there.
        handler = new Handler();
    }

    public void init() {
        // Dropping the list lets requestRecommendData run again; the request itself waits 10
        // seconds.
        clearData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRecommendData();
            }
        }, 10 * 1000L);
    }

    public int getLoadedCount() {
        return loadedImages == null ? 0 : loadedImages.size();
    }

    public void reloadData() {
        // Restarts downloading from the first recommendation; loadImage returns at once if that
        // one is already loaded or in flight.
        if (recommends == null || recommends.size() == 0) {
            Logger.d("ScreenSaverImageProvider", "reloadData but mRecommends is null.");
            return;
        }
        loadNextImage(null);
    }

    /**
     * 获取下一张可供显示的图片，如果没有，则返回当前的图片
     */
    public RecommendObject getNextImage(@Nullable RecommendObject current) {
        RecommendObject result = null;
        if (loadedImages == null || recommends == null) {
            return result;
        }
        // Picks the image after current, wrapping to index 0 when current is last or not in the
        // list; e.g. loaded [A, B, C] with current C gives A, with current B gives C. With nothing
        // loaded it returns current unchanged.
        int index = 0;
        if (current != null) {
            int c = loadedImages.indexOf(current);
            if (c != -1 && c != loadedImages.size() - 1) {
                index = c + 1;
            }
        }
        if (index >= 0 && loadedImages.size() > index) {
            result = loadedImages.get(index);
        } else {
            result = current;
        }
        // Prefetch by the returned image's position in recommends, e.g. a result from entry 2
        // starts downloading entry 3.
        if (result != null && recommends != null && recommends.size() > result.indexInData && result.indexInData >= 0) {
            loadNextImage(recommends.get(result.indexInData));
        }
        return result;
    }

    private boolean isLoaded(RecommendContentDatas item) {
        if (loadedImages == null || item == null) {
            return false;
        }
        for (RecommendObject loaded : loadedImages) {
            // An item counts as loaded when either of its URLs and its data id match one ready
            // image.
            boolean same = TextUtils.equals(loaded.imageUrl, item.getImgurl1()) || TextUtils.equals(loaded.imageUrl, item
                    .getImgurl2());
            if (same && TextUtils.equals(item
                    .getDataId(), loaded.scrid)) {
                return true;
            }
        }
        return false;
    }

    private void loadImage(@NonNull final RecommendContentDatas item, final boolean loadCrop) {
        // Returning here for an in-flight or loaded item keeps the same item from being downloaded
        // twice at once.
        if (requestingSet.contains(item) || isLoaded(item)) {
            return;
        }
        requestingSet.add(item);
        // The first attempt uses imgurl1; on failure the item is retried with imgurl2, and if that
        // also fails the chain moves on to the next recommendation.
        String imageUrl = loadCrop ? item.getImgurl2() : item.getImgurl1();
        try {
            final String imgurl = imageUrl;
            Glide.with(context).download(imageUrl).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource
                        dataSource, boolean isFirstResource) {
                    // Returning false from cacheImage lets Glide still deliver the file to its
                    // target.
                    return cacheImage((File) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean
                        isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    // The item must leave requestingSet before the retry, or loadImage would
                    // refuse it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestingSet.remove(item);
                            if (loadCrop) {
                                loadNextImage(item);
                            } else {
                                loadImage(item, true);
                            }
                        }
                    });
                    return false;
                }

                public boolean cacheImage(File resource, Object model, Target<File> target, DataSource datasource,
                                          boolean isFirstResource) {
                    Logger.d("ScreenSaverImageProvider", "loadImageToCache Read:" + resource.getAbsolutePath());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RecommendObject recommendImg = new RecommendObject();
                            recommendImg.imageUrl = imgurl;
                            recommendImg.jumpUrl = item.getUri();
                            recommendImg.scrid = item.getDataId();
                            if (recommends != null) {
                                // Position in the current list; -1 means the list was replaced or
                                // no longer holds the item, so the image is discarded with a
                                // warning.
                                recommendImg.indexInData = recommends.indexOf(item);
                                if (recommendImg.indexInData >= 0) {
                                    loadedImages.add(recommendImg);
                                } else {
                                    Logger.w("ScreenSaverImageProvider", "mLoaded image not in current data:" + imgurl);
                                }
                            }
                            // Removed only after the add, so isLoaded already sees the image when
                            // the item becomes requestable again.
                            requestingSet.remove(item);
                        }
                    });
                    return false;
                }
            }).submit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadNextImage(@Nullable RecommendContentDatas item) {
        if (recommends == null) {
            Logger.w("ScreenSaverImageProvider", "loadNextImage called, but mRecommends is null.");
            return;
        }
        // Index of the recommendation after item: null or an unknown item gives 0, item at 4 gives
        // 5; past the end nothing is loaded.
        int index = 0;
        if (item != null) {
            index = recommends.indexOf(item);
            if (index == -1) {
                Logger.e("ScreenSaverImageProvider", "加载图片未在数组中,尝试从0开始加载");
                index = 0;
            } else {
                index = index + 1;
            }
        }
        if (index < recommends.size()) {
            loadImage(recommends.get(index), false);
        } else {
            Logger.i("ScreenSaverImageProvider", "loadNextImage, 已经到达最后一张");
        }
    }

    private void requestRecommendData() {
        // One list per data lifetime; an empty or failed response leaves recommends null and
        // loading false, so a later call may request again.
        if (recommends != null || loading) { //已请求过数据,不再请求
            return;
        }
        loading = true;
        TaskCallback<RecommendModel> callback = new TaskCallback<RecommendModel>() {
            @Override
            public void onSuccess(NetworkResult<RecommendModel> result) {
                if (result != null && result.getData() != null) {
                    List<RecommendContentDatas> contentDatas = result.getData().getContentDatas();
                    if (contentDatas != null && contentDatas.size() > 0) {
                        recommends = contentDatas;
                        loadNextImage(null);
                    }
                }
                loading = false;
            }

            @Override
            public void onFailure(final RequestError error, String errMessage) {
                Logger.w("ScreenSaverImageProvider", "getRecommendData onFailure:" + errMessage);
                loading = false;
            }
        };
        ScreenSaverRequest request = new ScreenSaverRequest(callback, new PagedParams());
        request.execute();
    }

    private void clearData() {
        loadedImages.clear();
        recommends = null;
        loadedImages.clear();
    }
}
