/*
 * Runs the boot ad cycle. loadCacheInfo reads the saved ad data on a serial executor and reports
 * whether a playable bean exists; showCacheAd then plays that bean through the view and marks
 * playback active. requestAd asks the model for fresh data, and the model callback schedules the
 * next request 60 minutes later. While nothing plays, that callback saves the result and downloads
 * its images and videos, so a later launch finds them cached. Completion and click events reach
 * dealEvent, which informs the result callback and releases. getCacheInfo must finish before
 * showCacheAd, since playback reads cacheBean and ends with reason 4 when it is null.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.api.BootAdEventType;
import com.cyvenor.tv.sdk.ad.api.IBootAdPresenter;
import com.cyvenor.tv.sdk.ad.api.OnBootAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.OnGetBootAdCacheCallBack;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.http.model.BootAdResult;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;
import com.cyvenor.tv.sdk.ad.util.AdDataSaveTools;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.ad.util.AdUtils;
import com.cyvenor.tv.videocache.DownloadListener;
import com.cyvenor.tv.videocache.DownloadManager;
import com.cyvenor.tv.videocache.VideoCacheConfig;
import com.cyvenor.tv.videocache.proxy.LocalProxyServer;
import com.cyvenor.tv.videocache.task.DownloadResult;
import com.cyvenor.tv.videocache.task.DownloadTask;

public class BootAdPresenter implements IBootAdPresenter {
    private final String logTag = "BootAdPresenter";
    private BootAdReporter reporter;
    private BootAdViewContract viewHandler;
    private BootAdLoadListener model;
    /**
     * container是传给开屏广告View的父控件
     */
    private ViewGroup container;

    /** 再次请求开屏广告的间隔，单位分钟 */
    private int delayMinutes;
    private final int minDelayMinutes = 60;
    private final int delayMillisPerMinute = 60 * 1000;

    /**
     * Set by showCacheAd and cleared by release, so events after release reach no caller.
     */
    private OnBootAdResultCallBack resultCallback;

    /**
     * Started only when a cached video plays; stopped in release.
     */
    private LocalProxyServer cacheManager = new LocalProxyServer();

    /**
     * Main-thread handler; the request runnable and the cache-info callback run here.
     */
    private Handler handler = HandlerUtils.getMainHandler();

    public BootAdPresenter() {
        // The view and the model both take the reporter from getReporter, which creates it once,
        // so they share one instance.
        viewHandler = new BootAdView(this, getReporter());
        model = new BootAdModelImpl(getReporter());
        initCache();
    }

    @Override
    public void initView(ViewGroup container) {
        // release nulls the view, so initView builds a new one for a later show.
        if (viewHandler == null) {
            viewHandler = new BootAdView(this, getReporter());
        }
        this.container = container;
    }

    @Override
    public void getCacheInfo(OnGetBootAdCacheCallBack callback) {
        loadCacheInfo(callback);
    }

    @Override
    public void showCacheAd(OnBootAdResultCallBack callback, Context context) {
        // Set before playing, so model results that arrive during playback are neither saved nor
        // preloaded.
        isPlaying = true;
        resultCallback = callback;
        playCachedAd(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The view gets the key first; handleKeyEvent always returns false.
        return (viewHandler != null && viewHandler.onKeyEvent(keyEvent))
                || handleKeyEvent(keyEvent);
    }

    @Override
    public void release() {
        Logger.d(logTag, "--->boot ad release");
        // A pending requestRunnable is left posted, so periodic requests keep running after
        // release; getReporter() would create a new reporter.
        reporter = null;
        container = null;

        if (cacheManager != null) {
            cacheManager.stop();
        }

        if (viewHandler != null) {
            viewHandler.release();
            viewHandler = null;
        }

        cacheBean = null;
        resultCallback = null;
        isPlaying = false;
    }

    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestAd();
        }
    };

    @Override
    public void requestAd() {
        // Removing the queued runnable first keeps at most one pending request.
        handler.removeCallbacks(requestRunnable);
        model.onLoaded(modelListener);
    }

    /* 请求开屏广告返回后续处理 */
    private BootAdResultCallback modelListener = new BootAdResultCallback() {
        @Override
        public void onResult(BootAdResult result, boolean isSuccess) {
            // delayMinutes starts at 0 and is assigned only here, so the delay is 60 × 60000 =
            // 3,600,000 ms. The next request is scheduled after success and failure alike.
            if (delayMinutes < minDelayMinutes) {
                delayMinutes = minDelayMinutes;
            }
            postRequest(delayMinutes * delayMillisPerMinute);
            Logger.d(logTag, "onGetBootAd, isPlaying:" + isPlaying + ", success:" + isSuccess
                    + ", delayReq:"
                    + delayMinutes + ", result:" + result);

            if (!isPlaying) {
                if (isSuccess) {
                    AdDataSaveTools.saveBootAd(result);
                }

                // Failed results are null, so preloadResources returns at once for them.
                preloadResources(result);
            }
        }
    };

    private void postRequest(long delay) {
        handler.postDelayed(requestRunnable, delay);
    }

    @Override
    public void dealEvent(BootAdEventType type, Object... args) {
        if (type == BootAdEventType.EVENT_TYPE_BOOT_AD_COMPLETED) {
            isPlaying = false;
            int reason = 0;
            boolean clearCache = false;
            // The reason is read only from an Integer first argument. Anything else leaves 0,
            // which neither clears the cache nor counts as reason 1.
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                reason = (int) args[0];
                // Reasons 3 and 4 wipe the saved boot ad data; this class itself uses 4 when no
                // playable cached ad exists.
                clearCache = (reason == 4 || reason == 3);
            }

            if (clearCache) {
                AdDataSaveTools.clearBootAdCache();
            }

            // A fresh request follows only when a cached bean was loaded.
            if (cacheBean != null) {
                requestAd();
            }

            if (resultCallback != null) {
                // Called before release, which nulls resultCallback; the second flag is true only
                // for reason 1.
                resultCallback.onBootAdFinished(true, reason == 1);
            }

            release();
        } else if (type == BootAdEventType.EVENT_TYPE_BOOT_AD_CLICK_UP_KEY) {
            BootAdBean bootAd = null;
            if (args != null && args.length > 0 && args[0] instanceof BootAdBean) {
                bootAd = (BootAdBean) args[0];
            }
            if (resultCallback != null) {
                resultCallback.onClickGotoVodPage(bootAd);
            }
            release();
        }
    }

    /**
     * 获取事件上报类
     */
    private BootAdReporter getReporter() {
        if (reporter == null) {
            reporter = new BootAdReporter();
        }
        return reporter;
    }

    private void loadCacheInfo(final OnGetBootAdCacheCallBack callback) {
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result is stored in cacheBean and the callback is
                // posted back to the main handler.
                cacheBean = readCachedBean();
                Logger.i("BootAdPresenter", "onCallback,valid:" + String.valueOf(cacheBean));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallback(cacheBean != null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Written by loadCacheInfo and read by playCachedAd and dealEvent.
     */
    private BootAdBean cacheBean = null;
    /**
     * True from showCacheAd until completion or release.
     */
    private boolean isPlaying = false;

    /**
     * 读取文件缓存开屏广告数据
     */
    private BootAdBean readCachedBean() {
        BootAdResult cacheResult = AdDataSaveTools.getBootAd();
        Logger.i("BootAdPresenter", "getCacheBootAd,mCacheResult:" + cacheResult);

        if (cacheResult == null || cacheResult.getData() == null || cacheResult.getData().size() <= 0) {
            return null;
        }

        // 去除缓存中无效数据
        AdDataSaveTools.clearUnusedBootAd(cacheResult);

        // The first bean that passes validateBean wins; later ones are not checked.
        BootAdBean validData = null;
        for (BootAdBean data : cacheResult.getData()) {
            BootAdBean bean = validateBean(data);
            if (bean != null) {
                validData = bean;
                break;
            }
        }

        return validData;
    }

    private boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * 播放缓存开屏广告
     */
    private void playCachedAd(Context context) {
        if (cacheBean == null) {
            dealEvent(BootAdEventType.EVENT_TYPE_BOOT_AD_COMPLETED, 4);
            return;
        }

        // validateBean lets through only video or image URLs, so a bean from readCachedBean takes
        // one of these branches.
        if (AdUtils.isVideoUrl(cacheBean.getUrl())) {
            playCachedVideo(cacheBean, context);
        } else if (AdUtils.isImageUrl(cacheBean.getUrl())) {
            playCachedImage(cacheBean, context);
        }
    }

    /**
     * 预加载资源
     */
    private void preloadResources(BootAdResult result) {
        if (result == null) {
            return;
        }

        // 更新播控自动播放广告参数
        AdGlobalState.setPlayParams(result.getPlay_time(), result.getRoll_time());
        // 启动页广告中的资源保存到本地
        if (result.getData() != null && result.getData().size() > 0) {
            for (BootAdBean bootAd : result.getData()) {
                String url = bootAd.getUrl();
                Logger.d(logTag, "download " + url);
                if (AdUtils.isVideoUrl(url)) {
                    DownloadTask task = new DownloadTask();
                    // The key is the cached-URL form of the address. cacheListener saves the
                    // downloaded path under this key, and validateBean later finds it through
                    // getCacheInfo.
                    task.setKey(AdUtils.getCachedUrl(url));
                    task.setUrl(url);
                    task.setPriority(10);
                    DownloadManager.getInstance().addTask(task);
                } else if (AdUtils.isImageUrl(url)) {
                    // Images are stored under the same cached-URL key.
                    AdDataSaveTools.downloadImage(AppContext.getContext(), url, AdUtils.getCachedUrl(url));
                }
            }
        }
    }

    /**
     * 播放缓存视频广告
     */
    private void playCachedVideo(BootAdBean data, Context context) {
        String url = data.getUrl();
        DownloadTask task = new DownloadTask();
        task.setKey(AdUtils.getCachedUrl(url));
        task.setUrl(url);
        // A video plays only when its file is already cached; it is then served through the local
        // proxy by rewriting the bean's local URL.
        if (DownloadManager.getInstance().isCached(task)) {
            cacheManager.start();
            String localUrl = cacheManager.getProxyUrl(DownloadManager.getInstance().getCachePath(task));
            data.setLocalUrl(localUrl);
            if (viewHandler != null) {
                viewHandler.show(data, container, context);
            }
        } else {
            // An uncached video ends at once with reason 4, which also clears the saved boot ad
            // data.
            dealEvent(BootAdEventType.EVENT_TYPE_BOOT_AD_COMPLETED, 4);
        }

        // Whether or not the video played, the same task is queued again with force set.
        task.setForce(true);
        DownloadManager.getInstance().addTask(task);
    }

    /**
     * 播放缓存图片广告
     */
    private void playCachedImage(BootAdBean data, Context context) {
        if (viewHandler != null) {
            // Images go through showSilently rather than show.
            viewHandler.showSilently(data, container, context);
        }
    }

    /**
     * 验证主数据的有效性
     *
     * @return 如果主数据有效返回主数据，否则返回null
     */
    private BootAdBean validateBean(BootAdBean data) {

        if (data == null) {
            return null;
        }

        // Both the ctime and mtime values must fall within time ranges.
        if (!AdUtils.isInTimeRanges(data.getCtime())
                || !AdUtils.isInTimeRanges(data.getMtime())) {
            return null;
        }

        String url = data.getUrl();
        if (!AdUtils.isVideoUrl(url) && !AdUtils.isImageUrl(url)) {
            return null;
        }

        String localUrl = AdDataSaveTools.getCacheInfo(AdUtils.getCachedUrl(url));
        // A bean is usable only when a cached file path is recorded for its key; that path becomes
        // its local URL.
        if (!StringUtils.isEmpty(localUrl)) {
            data.setLocalUrl(localUrl);
            return data;
        } else {
            // One bean without a cached path clears all saved boot ad data, though the loop in
            // readCachedBean still checks the remaining in-memory beans.
            AdDataSaveTools.clearBootAdCache();
            return null;
        }
    }

    // 点播预加载前缀m3u8文件保存路径
    private void initCache() {
        Context context = AppContext.getContext();
        String m3u8Path = AdDataSaveTools.getM3u8Dir();
        // Video downloads are written to the m3u8 directory.
        VideoCacheConfig.get(context)
                .setCacheDir(m3u8Path);
        // Registering here lets every finished download record its key and path.
        DownloadManager.getInstance().addDownloadListener(cacheListener);
    }

    private DownloadListener cacheListener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(DownloadResult task) {
            Logger.i("BootAdPresenter", "onDownloadSuccess,task: " + task);
            if (task == null) {
                return;
            }

            // A result without a file or a task is not recorded.
            if (task.getFile() == null || task.getTask() == null) {
                return;
            }

            String filePath = task.getFile().getPath();
            // Stored under the task key, the cached-URL form set in preloadResources or
            // playCachedVideo.
            AdDataSaveTools.saveCacheInfo(task.getTask().getKey(), filePath);

        }
    };
}
