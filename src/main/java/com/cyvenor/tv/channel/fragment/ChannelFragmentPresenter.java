/*
 * Loads the module list for one channel class id through the shared ChannelDataProvider, then
 * shows it on the view or shows an error. Separate EventBus events each deliver one module filled
 * in later: recommendations, library tags, banner ad, upgc items, video clips, pear video list and
 * sport data. Each handler drops events whose unique id is not this presenter's, writes the module
 * back into the provider's cache under mVClassId, looks up its index there and shows it at that
 * index. The presenter registers on the bus in its constructor, so loadChannel must set the class
 * id before module events can pass the empty-id checks. release unregisters it and clears the
 * view, which silences later callbacks. Banner ad impressions are reported only after the ad
 * module has been shown.
 */
package com.cyvenor.tv.channel.fragment;

import android.content.Context;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.PageBuildTool;
import com.cyvenor.tv.channel.controller.ChannelCallbacks;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.controller.RecDataLoader;
import com.cyvenor.tv.channel.data.bean.ChannelDataModel;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelRecommendBean;
import com.cyvenor.tv.channel.data.bean.ChannelReCommendItemModel;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListDataModel;
import com.cyvenor.tv.channel.data.event.BuildBannerAdEvent;
import com.cyvenor.tv.channel.data.event.BuildChannelSportDataEvent;
import com.cyvenor.tv.channel.data.event.BuildEpgcEvent;
import com.cyvenor.tv.channel.data.event.BuildLibTagEvent;
import com.cyvenor.tv.channel.data.event.BuildPearVideoListEvent;
import com.cyvenor.tv.channel.data.event.BuildRecommendEvent;
import com.cyvenor.tv.channel.data.event.BuildVideoClipsContentEvent;
import com.cyvenor.tv.channel.data.event.ChannelSubPageDataEvent;
import com.cyvenor.tv.channel.data.provider.ChannelDataProvider;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChannelFragmentPresenter {

    /**
     * Cleared by release; every callback and subscriber checks it for null before touching the
     * view.
     */
    private ChannelFragmentContract.ChannelView mView;
    /**
     * Cache key for replaceModuleInCache and getValidModuleIndex. Most handlers ignore events
     * while it is empty; the pear video and sport handlers do not check it.
     */
    private String mVClassId;
    private Context mContext;
    private RecDataLoader recDataLoader;
    private String mAllLabel;
    private final HashMap<String, WeakReference<Object>> mWeakRefCache = new HashMap<>();
    private boolean mHasData = false;
    /**
     * This presenter's hashCode. It is passed as the key to requestChannelData and compared with
     * each event's unique id, so data built for another presenter instance is ignored.
     */
    private int mUniqueId;
    private boolean mIsFirstLoad = true;

    /** 广告图 */
    private boolean mBannerAdLoaded = false;
    /** 待上报的广告曝光（等广告图加载完后再上报） **/
    private boolean mPendingAdRefresh = false;

    /**
     * Registering here means subscriber methods can run before loadChannel. The context must be
     * non-null, because its resources are read right away.
     */
    public ChannelFragmentPresenter(Context context, ChannelFragmentContract.ChannelView view) {
        mView = view;
        this.mContext = context;
        this.mUniqueId = hashCode();
        recDataLoader = new RecDataLoader();
        mAllLabel = mContext.getResources().getString(R.string.channel_home_all);

        EventBusUtils.register(this);
    }

    public void setVClassId(String vClassId) {
        mVClassId = vClassId;
    }

    /**
     * The id is stored before the request so that later module events see a non-empty mVClassId
     * and use the same cache key.
     */
    public void loadChannel(String vClassId) {
        setVClassId(vClassId);
        requestChannelData(vClassId);
    }

    private void requestChannelData(String vClassId) {
        // An empty id shows the generic error without making any request.
        if (StringUtils.isEmpty(vClassId)) {
            if (mView != null) {
                mView.showError(ErrorDialogUtils.getErrorMessage("2010204"));
            }
            return;
        }
        ChannelDataProvider.getInstance().requestChannelData(vClassId, mUniqueId, recDataLoader,
                new ChannelCallbacks.ChannelDataCallback() {

                    @Override
                    public void onChannelData(ChannelDataModel dataModel, int key) {
                        // A null model, or a key from another presenter, gets the same error
                        // message as an empty module list.
                        if (dataModel != null && key == mUniqueId) {
                            ArrayList<ChannelModuleListBean> moduleList = dataModel.getModuleList();
                            if (ChannelDataUtils.isEmptyList(moduleList)) {
                                if (mView != null) {
                                    mView.showError(ErrorDialogUtils.getErrorMessage("2010204"));
                                }
                            } else {
                                // The sub-page header data (icon, title, font color) is posted
                                // before the module list is handed to the view.
                                EventBusUtils.post(new ChannelSubPageDataEvent(dataModel.getChannelIcon(),
                                        dataModel.getTitle(), dataModel.getFontColor()));
                                if (mView != null) {
                                    mView.showModuleList(moduleList, dataModel.getBgImgUrl());
                                }
                            }
                        } else {
                            if (mView != null) {
                                mView.showError(ErrorDialogUtils.getErrorMessage("2010204"));
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (mView != null) {
                            mView.showError(errorMsg);
                        }
                        Logger.error("ChannelModule", "get channel data failed !errorMsg:" + errorMsg);
                    }
                });
    }

    @Subscribe
    public void updateRecommend(final BuildRecommendEvent event) {
        if (mView != null) {
            Logger.debug("ChannelFragmentPresent", "updateRecommend VClassId : " + mVClassId);
            if (event == null || event.getData() == null || event.getChannelModelListBean() == null
                    || StringUtils.isEmpty(mVClassId)) {
                Logger.error("ChannelFragmentPresent", "updateRecommend event is null");
                return;
            }

            if (event.getUniqueId() != mUniqueId) {
                Logger.error("ChannelFragmentPresent", "updateRecommend mUniqueId error !!");
                return;
            }

            List<ChannelReCommendItemModel> items = ((ChannelRecommendBean) event.getData()).getData();
            if (ChannelDataUtils.isEmptyList(items)) {
                return;
            }
            if (items.size() > 6) {
                ChannelModuleListBean channelModuleListBean = event.getChannelModelListBean();
                // at most 12 recommended items are shown
                final int maxLimit = Math.min(items.size(), 12);
                items = items.subList(0, maxLimit);

                ArrayList<ChannelVideoModel> channelVideoModels = new ArrayList<>();
                for (int j = 0; j < items.size(); j++) {
                    // Items that convert to null are dropped, so the final video list can hold
                    // fewer entries than maxLimit.
                    ChannelVideoModel channelVideoModel = PageBuildTool.convertRecommendItem(items.get(j));
                    if (channelVideoModel != null) {
                        channelVideoModels.add(channelVideoModel);
                    }
                }
                channelModuleListBean.setVideoList(channelVideoModels);

                // The module is replaced in the cache first, so the index lookup and the view see
                // the updated bean.
                ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, channelModuleListBean);
                int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, channelModuleListBean);
                mView.showModule(channelModuleListBean, index);
            }
        }
    }

    @Subscribe
    public void updateLibTag(final BuildLibTagEvent event) {

        if (mView != null) {
            Logger.debug("ChannelFragmentPresent", "updateLibTag VClassId : " + mVClassId);
            if (event == null || event.getData() == null || StringUtils.isEmpty(mVClassId)) {
                Logger.error("ChannelFragmentPresent", "updateLibTag event is null");
                return;
            }
            if (event.getUniqueId() != mUniqueId) {
                Logger.error("ChannelFragmentPresent", "updateLibTag mUniqueId error !!");
                return;
            }
            ChannelModuleListBean channelModuleListBean = (ChannelModuleListBean) event.getData();
            List<TagModel> list = channelModuleListBean.getLibTags();

            if (ChannelDataUtils.isEmptyList(list)) {
                return;
            }

            if (list.size() < 5) {
                return;
            }

            // subList returns a view backed by the original tag list, and the bean keeps that
            // view.
            list = list.subList(0, 5);
            channelModuleListBean.setLibTags(list);

            ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, channelModuleListBean);
            int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, channelModuleListBean);
            mView.showModule(channelModuleListBean, index);
        }

    }

    @Subscribe
    public void updateBannerAd(final BuildBannerAdEvent event) {
        if (mView == null) {
            return;
        }

        if (event == null || event.getData() == null || StringUtils.isEmpty(mVClassId)) {
            Logger.error("ChannelFragmentPresent", "updateBannerAd event is null");
            return;
        }
        if (event.getUniqueId() != mUniqueId) {
            Logger.error("ChannelFragmentPresent", "updateBannerAd mUniqueId error !!");
            return;
        }
        ChannelModuleListBean channelModuleListBean = (ChannelModuleListBean) event.getData();
        ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, channelModuleListBean);
        int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, channelModuleListBean);
        mView.showModule(channelModuleListBean, index);

        mBannerAdLoaded = true;
        if (mPendingAdRefresh && mView != null
                && mView.getPosition() == HomeController.getInstance().getCurrentPage()) {
            mPendingAdRefresh = false;
            BannerAdTracker.getInstance().reportImpressions();
        }
    }

    @Subscribe
    public void updateEpgc(final BuildEpgcEvent event) {
        if (mView != null) {
            if (event == null || event.getData() == null) {
                Logger.error("ChannelFragmentPresent", "updateEpgc event is null");
                return;
            }

            if (event.getUniqueId() != mUniqueId) {
                Logger.error("ChannelFragmentPresent", "updateEpgc mUniqueId error !!");
                return;
            }

            if (StringUtils.isEmpty(mVClassId)) {
                Logger.error("ChannelFragmentPresent", "updateEpgc vClassId is null");
                return;
            }

            ChannelModuleListBean channelModuleListBean = (ChannelModuleListBean) event.getData();

            if (ChannelDataUtils.isEmptyList(channelModuleListBean.getUpgcItems())) {
                return;
            }
            ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, channelModuleListBean);
            int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, channelModuleListBean);
            mView.showModule(channelModuleListBean, index);
        }
    }

    @Subscribe
    public void updateVideoClipsContent(final BuildVideoClipsContentEvent event) {
        if (mView != null) {
            if (event == null || event.getData() == null) {
                Logger.error("ChannelFragmentPresent", "updateVideoClipsContent event is null");
                return;
            }
            if (event.getUniqueId() != mUniqueId) {
                Logger.error("ChannelFragmentPresent", "updateVideoClipsContent mUniqueId error !!");
                return;
            }
            if (StringUtils.isEmpty(mVClassId)) {
                Logger.error("ChannelFragmentPresent", "updateVideoClipsContent vClassId is null");
                return;
            }

            VideoListDataModel videoListDataModel = event.getVideoListDataModel();
            if (videoListDataModel == null) {
                Logger.error("ChannelFragmentPresent", "updateVideoClipsContent videoListDataModel is null");
                return;
            }
            Object object = event.getData();
            // Only a ChannelModuleListBean payload gets the clip rows. Any other payload type is
            // skipped without a log.
            if (object instanceof ChannelModuleListBean) {
                ChannelModuleListBean moduleBean = (ChannelModuleListBean) object;
                moduleBean.setVideoClipsContentList(videoListDataModel.getRows());

                ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, moduleBean);
                int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, moduleBean);
                mView.showModule(moduleBean, index);
            }
        }
    }

    @Subscribe
    public void updatePearVideoList(final BuildPearVideoListEvent event) {
        if (mView != null && event != null) {
        if (event.getUniqueId() != mUniqueId) {
            Logger.error("ChannelFragmentPresent", "updateVideoClipsContent mUniqueId error !!");
            return;
            }
            ChannelModuleListBean bean = event.getChannelModule();
            ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, bean);
            int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, bean);
            mView.showModule(bean, index);
        }
    }

    @Subscribe
    public void updateSportCalendarData(final BuildChannelSportDataEvent event) {
        if (mView != null && event != null) {
        if (event.getUniqueId() != mUniqueId) {
            Logger.error("ChannelFragmentPresent", "updateVideoClipsContent mUniqueId error !!");
            return;
            }
        ChannelModuleListBean channelModule = event.getChannelModule();
            ChannelDataProvider.getInstance().replaceModuleInCache(mVClassId, channelModule);
            int index = ChannelDataProvider.getInstance().getValidModuleIndex(mVClassId, channelModule);
            mView.showModule(channelModule, index);
        }
    }

    /**
     * Unregisters from the bus, then nulls the view and context so that any callback still in
     * flight finds mView null and does nothing. The data loader is reset last.
     */
    public void release() {
        if (mWeakRefCache != null) {
            mWeakRefCache.clear();
        }
        EventBusUtils.unregister(this);
        mView = null;
        mContext = null;
        if (recDataLoader != null) {
            recDataLoader.reset();
        }
    }

    /**
     * 上报已展示的广告图，如果广告图未加载ready，等ready后再上报
     */
    public void refreshBannerAd() {
        if (mBannerAdLoaded) {
            mPendingAdRefresh = false;
            BannerAdTracker.getInstance().reportImpressions();
        } else {
            mPendingAdRefresh = true;
        }
    }
}
