/*
 * Keeps one shared, process-wide copy of the live page's data: the category channel list, the
 * camera list, activity info, the latest carousel program bill, two timestamps and a first-load
 * flag. The inner PreLoader fetches the channel list and the carousel bill. For each of the two,
 * it tracks an idle, loading or loaded state, holds callbacks while a load runs and answers at
 * once when the result is already there. Storing a new channel list compares it with the previous
 * one and posts an update event when they differ. The class also converts page report info to and
 * from the DeviceInfo event message used as player config, and reset() returns everything to its
 * start state.
 */
package com.cyvenor.tv.live.data;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LivePageReportInfo;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.util.CategoryListUtils;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.CarouselPlayBillModel;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.fetch.CarouselPlayBillJob;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.request.CategoryChannelListRequest;
import com.cyvenor.tv.live.http.parameter.CategoryChannelListParameter;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播数据提供者
 */

public class LiveDataProvider {

    private static final String TAG = "LiveDataProvider";

    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance() is
     * the only way to reach it.
     */
    private static final LiveDataProvider instance = new LiveDataProvider();

    /**
     * Replaced only through setCategoryChannelList, which ignores null, and cleared by reset();
     * PreLoader reads it to decide whether a loaded state means success or failure.
     */
    private CategoryChannelListModel categoryChannelList;
    /**
     * Owned by the provider: setCameraList copies entries into this list instead of keeping the
     * caller's list, though getCameraList hands out this same instance.
     */
    private List<ActivityLiveInfoModel.CameraBean> cameraList;
    private ActivityLiveInfoModel activityLiveInfo;
    /**
     * Milliseconds from TimeUtil.now(); reset() sets carouselRequestTime back to 0 but leaves
     * fragmentResumeTime as it is.
     */
    private long carouselRequestTime;
    private long fragmentResumeTime;

    // 进入app时第一次加载视为true
    private boolean firstLoad = true;

    // 最近一次加载的轮播节目单
    private PlayBillModel carouselPlayBill;

    /**
     * Never reassigned, so the null checks in the delegating methods below always pass in the
     * shown code.
     */
    private PreLoader preLoader = new PreLoader();

    /**
     * Set through setChannelInfo and read by getPlayerConfig; reset() does not clear it.
     */
    protected LivePageReportInfo channelInfo;

    /**
     * A registration gets either onSuccess or onFailure for one load. A queued callback is then
     * dropped, so it must be added again to hear about a later load.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private LiveDataProvider() {
    }

    public static LiveDataProvider getInstance() {
        return instance;
    }

    /**
     * May call back at once, queue the callback, or start a load; see
     * PreLoader.addChannelCallback.
     */
    public void addChannelCallback(Callback callback) {
        if (preLoader != null) {
            preLoader.addChannelCallback(callback);
        }
    }

    public void addCarouselCallback(Callback callback) {
        if (preLoader != null) {
            preLoader.addCarouselCallback(callback);
        }
    }

    /**
     * 预加载频道列表
     * */
    public void preloadChannelList() {
        // Unlike addChannelCallback, this does not look at the state, so calling it while a load
        // is running sends another request.
        if (preLoader != null) {
            preLoader.loadChannelList();
        }
    }

    /**
     * 预加载轮播节目单
     * */
    public void preloadCarousel(LivePlayerData data) {
        // Also skips the state check. The given data decides which program's carousel is fetched,
        // whereas a callback arriving in the idle state loads from the last played program
        // instead.
        if (preLoader != null) {
            preLoader.loadCarousel(data);
        }
    }

    /**
     * Runs one small state machine per resource. A load moves it from IDLE to LOADING, then to
     * LOADED on success or back to IDLE on failure. Callbacks that wait are kept in a per-resource
     * list that notifyCallbacks empties.
     */
    private final class PreLoader {

        /**
         * State codes shared by channelState and carouselState; they are compared only within this
         * class.
         */
        private final int STATE_IDLE = 0;
        private final int STATE_LOADING = 1;
        private final int STATE_LOADED = 2;

        private List<Callback> channelCallbacks = new ArrayList<>();
        private List<Callback> carouselCallbacks = new ArrayList<>();

        private int channelState = STATE_IDLE;
        private int carouselState = STATE_IDLE;

        private void loadChannelList() {
            // Set before the request so that addChannelCallback calls arriving before the response
            // queue up instead of starting a second load.
            channelState = STATE_LOADING;
            CategoryChannelListParameter parameter = new CategoryChannelListParameter();
            CategoryChannelListRequest request = new CategoryChannelListRequest(
                    new LFMBaseErrorCallback<CategoryChannelListModel>() {

                        @Override
                        public void onError(RequestError requestError,
                                ServerErrorObject errorObject) {
                            // This overload only reports the error; it neither changes
                            // channelState nor calls the queued callbacks, which happen only in
                            // onDataReceived and the other onError.
                            LiveReportController.getInstance().reportCommonError(requestError,
                                    errorObject);
                        }

                        @Override
                        public void onDataReceived(CategoryChannelListModel data) {
                            Logger.d(TAG, " preLoad  CategoryChannelListModel success ");
                            // The list is stored before the callbacks run, so a callback that
                            // calls getCategoryChannelList sees the new data.
                            channelState = STATE_LOADED;
                            // A null response is ignored by setCategoryChannelList. The previous
                            // list then stays, and later callbacks get onSuccess if an earlier
                            // list exists or onFailure if none does.
                            setCategoryChannelList(data);
                            notifyCallbacks(channelCallbacks, true);
                        }

                        @Override
                        public void onError(int statusCode, String errorType, String errorMsg) {
                            Logger.e(TAG, " preLoad  CategoryChannelListModel , code : "
                                    + statusCode
                                    + " msg: " + errorType + " errorCode: " + errorMsg);
                            // Going back to IDLE means the next addChannelCallback starts a fresh
                            // request, which retries the load.
                            channelState = STATE_IDLE;
                            notifyCallbacks(channelCallbacks, false);
                        }
                    },
                    parameter);
            request.execute();
        }

        private void loadCarousel(LivePlayerData data) {
            // Marks the load as running so that addCarouselCallback queues callers instead of
            // loading again.
            carouselState = STATE_LOADING;
            new CarouselPlayBillJob(data, new JobListener<CarouselPlayBillJob>() {

                @Override
                public void onJobStateChanged(CarouselPlayBillJob carouselPlayBillJob) {
                    // Both failure outcomes set the state to IDLE, so a later addCarouselCallback
                    // starts a new load from the last played program. Success sets LOADED.
                    if (carouselPlayBillJob == null) {
                        // A null job is treated as failure: queued callbacks get onFailure and the
                        // state returns to IDLE, so a later registration reloads.
                        notifyCallbacks(carouselCallbacks, false);
                        carouselState = STATE_IDLE;
                    } else {
                        CarouselPlayBillModel carouselPlayBillModel =
                                carouselPlayBillJob.getResult();
                        if (carouselPlayBillModel == null) {
                            // 轮播未找到
                            carouselState = STATE_IDLE;
                            notifyCallbacks(carouselCallbacks, false);
                        } else {
                            // LOADED plus a stored bill makes later addCarouselCallback calls
                            // succeed at once without a new job.
                            carouselState = STATE_LOADED;
                            setCarouselPlayBill(LivePlayBillUtils.buildCarouselPlayBill(
                                    carouselPlayBillModel, null));
                            notifyCallbacks(carouselCallbacks, true);
                        }
                    }
                }
            }).run();
        }

        /**
         * Decision by state. If LOADED with a list, onSuccess is called at once; if LOADED without
         * one, onFailure. If LOADING, the callback is queued once, since contains() skips a
         * duplicate. If IDLE, it is queued and a load starts. A null callback in the LOADED state
         * gets no call.
         */
        private void addChannelCallback(Callback callback) {
            if (channelState == STATE_LOADED && categoryChannelList != null && callback != null) {
                callback.onSuccess();
            } else if (channelState == STATE_LOADED
                    && categoryChannelList == null && callback != null) {
                callback.onFailure();
            } else if (channelState == STATE_LOADING && !channelCallbacks.contains(callback)) {
                channelCallbacks.add(callback);
            } else if (channelState == STATE_IDLE) {
                if (!channelCallbacks.contains(callback)) {
                    channelCallbacks.add(callback);
                }
                loadChannelList();
            }
        }

        /**
         * Same rules as addChannelCallback, applied to carouselState and carouselPlayBill. In the
         * IDLE state the carousel is loaded for LivePlayBillUtils.getLastPlayedProgram().
         */
        private void addCarouselCallback(Callback callback) {
            if (carouselState == STATE_LOADED && carouselPlayBill != null && callback != null) {
                callback.onSuccess();
                Logger.d(TAG, "CarouselPlayBillPreLoadEnd,just callBack --  success");
            } else if (carouselState == STATE_LOADED && carouselPlayBill == null
                    && callback != null) {
                callback.onFailure();
                Logger.d(TAG, "CarouselPlayBillPreLoadEnd,just callBack  --  fail");
            } else if (carouselState == STATE_LOADING && !carouselCallbacks.contains(callback)) {
                carouselCallbacks.add(callback);
                Logger.d(TAG, "CarouselPlayBillPreLoading ,--  wait");
            } else if (carouselState == STATE_IDLE) {
                if (!carouselCallbacks.contains(callback)) {
                    carouselCallbacks.add(callback);
                }
                loadCarousel(LivePlayBillUtils.getLastPlayedProgram());
            }
        }

        /**
         * Each queued callback is called once with the same outcome and null entries are skipped;
         * the list is then cleared, so no callback hears a later load unless it registers again.
         */
        private void notifyCallbacks(List<Callback> callbacks, boolean isSuccess) {
            if (callbacks != null) {
                if (isSuccess) {
                    for (Callback callback : callbacks) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                } else {
                    for (Callback callback : callbacks) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
                callbacks.clear();
            }
        }

        /**
         * Drops queued callbacks without calling them and sets both states to IDLE, so the next
         * addChannelCallback or addCarouselCallback starts a new load.
         */
        private void reset() {
            if (channelCallbacks != null) {
                channelCallbacks.clear();
            }
            carouselState = STATE_IDLE;
            channelState = STATE_IDLE;
            if (carouselCallbacks != null) {
                carouselCallbacks.clear();
            }
        }
    }

    /**
     * Built from channelInfo on each call, so it returns null until setChannelInfo has stored a
     * value.
     */
    public DeviceInfo.EventMessage getPlayerConfig() {
        return toSdkConfig(channelInfo);
    }

    /**
     * Copies page, page id and play type into one reused instance rather than keeping the caller's
     * object; null clears it.
     */
    public void setChannelInfo(LivePageReportInfo info) {
        if (info == null) {
            channelInfo = null;
        } else {
            if (channelInfo == null) {
                channelInfo = new LivePageReportInfo();
            }
            channelInfo.setPage(info.getPage());
            channelInfo.setPageId(info.getPageId());
            channelInfo.setPlayType(info.getPlayType());
        }
    }

    /**
     * Builds a new LivePageReportInfo from the global DeviceInfo event message on each call, so
     * changes to the result do not reach the global.
     */
    public synchronized LivePageReportInfo getCurrentChannelInfo() {
        return createChannelInfo(DeviceInfo.getEventMessage().getPage(), DeviceInfo
                        .getEventMessage().getPageId(), DeviceInfo.getEventMessage()
                        .getPlayType());
    }

    /**
     * Writes the three fields of info into the global DeviceInfo event message through
     * toSdkConfig.
     */
    public synchronized void savePlayerConfig(LivePageReportInfo info) {
        DeviceInfo.getEventMessage().update(toSdkConfig(info));
    }

    /**
     * Null info gives a null result; otherwise page, page id and play type go through the builder
     * into a new EventMessage.
     */
    private DeviceInfo.EventMessage toSdkConfig(LivePageReportInfo info) {
        DeviceInfo.EventMessage playerConfig = null;
        if (info != null) {
            DeviceInfo.EventMessage.NavigateRequestBuilder builder =
                    new DeviceInfo.EventMessage.NavigateRequestBuilder();
            builder.setPage(info.getPage()).setPageId(info.getPageId()).setPlayType(info.getPlayType());
            playerConfig = builder.build();
        }
        return playerConfig;
    }

    private LivePageReportInfo createChannelInfo(String page, String pageId, String playType) {
        LivePageReportInfo channelInfo = new LivePageReportInfo();
        channelInfo.setPage(page);
        channelInfo.setPageId(pageId);
        channelInfo.setPlayType(playType);
        return channelInfo;
    }

    /**
     * Null is ignored so the current list survives; the old reference is kept only so it can be
     * compared with the new one.
     */
    public synchronized void setCategoryChannelList(CategoryChannelListModel categoryChannelList) {
        if (categoryChannelList != null) {
            CategoryChannelListModel oldCategoryChannelList = this.categoryChannelList;
            this.categoryChannelList = categoryChannelList;
            compareChannelLists(oldCategoryChannelList, categoryChannelList);
        }
    }

    /**
     * No event is posted for the first list, because the old one is null, or when
     * CategoryListUtils judges both lists the same; only a differing later list triggers
     * postAssetsUpdate.
     */
    private void compareChannelLists(CategoryChannelListModel oldCategoryChannelList,
                                     CategoryChannelListModel newCategoryChannelList) {
        if (oldCategoryChannelList != null) {
            Logger.d(TAG, "sketchyEquals begin");
            boolean sameResult = CategoryListUtils.isSameCategoryList(oldCategoryChannelList,
                    newCategoryChannelList);
            Logger.d(TAG, "sketchyEquals end");
            if (!sameResult) {
                LiveEventPoster.postAssetsUpdate(newCategoryChannelList);
            }
        }
    }

    public synchronized CategoryChannelListModel getCategoryChannelList() {
        return categoryChannelList;
    }

    /**
     * Null clears the field. Otherwise the existing list is reused, emptied and refilled, so
     * references from earlier getCameraList calls see the new entries.
     */
    public synchronized void setCameraList(List<ActivityLiveInfoModel.CameraBean> cameraList) {
        if (cameraList == null) {
            this.cameraList = null;
        } else {
            if (this.cameraList == null) {
                this.cameraList = new ArrayList<>();
            } else {
                this.cameraList.clear();
            }
            this.cameraList.addAll(cameraList);
        }
    }

    public synchronized List<ActivityLiveInfoModel.CameraBean> getCameraList() {
        return cameraList;
    }

    public ActivityLiveInfoModel getActivityLiveInfo() {
        return activityLiveInfo;
    }

    public void setActivityLiveInfo(ActivityLiveInfoModel activityLiveInfo) {
        this.activityLiveInfo = activityLiveInfo;
    }

    public long getCarouselRequestTime() {
        return carouselRequestTime;
    }

    /**
     * 将轮播请求时间更新为当前时间
     */
    public void updateCarouselRequestTime() {
        // Records the current time; the log line also prints it formatted as yyyy-MM-dd HH:mm:ss.
        carouselRequestTime = TimeUtil.now();
        Logger.d(TAG, "updateCarouselRequestUrlTime :" + " CurrentTime:"
                + carouselRequestTime + ">>>" + TimeUtil.formatTime(carouselRequestTime,
                "yyyy-MM-dd HH:mm:ss"));
    }

    public long getFragmentResumeTime() {
        return fragmentResumeTime;
    }

    public void updateFragmentResumeTime() {
        fragmentResumeTime = TimeUtil.now();
        Logger.d(TAG, "updateMgtvFragmentResumeTime :" + fragmentResumeTime);
    }

    /**
     * True at start-up and again after reset() until clearFirstLoad is called.
     */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void clearFirstLoad() {
        firstLoad = false;
    }

    public PlayBillModel getCarouselPlayBill() {
        return carouselPlayBill;
    }

    /**
     * Called by PreLoader when a carousel job succeeds, and open to other callers; null is stored
     * as given.
     */
    public void setCarouselPlayBill(PlayBillModel playBill) {
        Logger.d(TAG, "updateCarouselPlayBillModel");
        carouselPlayBill = playBill;
    }

    /**
     * Clears the cached data, sets carouselRequestTime to 0 and firstLoad to true, then resets the
     * PreLoader states; fragmentResumeTime and channelInfo are kept.
     */
    public void reset() {
        if (this.cameraList != null) {
            this.cameraList.clear();
            this.cameraList = null;
        }
        categoryChannelList = null;
        activityLiveInfo = null;
        carouselRequestTime = 0;
        carouselPlayBill = null;
        firstLoad = true;

        if (preLoader != null) {
            preLoader.reset();
        }
    }

}
