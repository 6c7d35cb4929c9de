/*
 * Singleton that fetches channel pages, ad data, short-video and pear-video lists, tag channel
 * lists and sport topics from the server, and passes each result to a callback supplied by the
 * caller. Channel pages are cached in memory by channel id and reused for five minutes. A page
 * fetched from the server goes through RecDataLoader, then drawer filtering and optional newhead3
 * conversion, then the cache; callers receive a filtered shallow copy of it. The module lookups
 * (replaceModuleInCache, getValidModuleIndex, getDisplayModuleIndex) read that same cached module
 * list, so they return their "missing" values until a page is cached. Every request except the
 * sport-topic one uses ResponseCallback, which compares the result code with a success code and
 * sends failures to the common error report, adding session, page and content ids.
 */
package com.cyvenor.tv.channel.data.provider;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.common.PageBuildTool;
import com.cyvenor.tv.channel.common.VideoClipsParser;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.AdCallback;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.ChannelDataCallback;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.PearVideoCallback;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.SportTopicCallback;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.TagCallback;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.VideoListCallback;
import com.cyvenor.tv.channel.controller.RecDataLoader;
import com.cyvenor.tv.channel.data.bean.ChannelDataModel;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelPageBean;
import com.cyvenor.tv.channel.data.bean.ChannelTagBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.VideoClipsModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoResponseModel;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListModel;
import com.cyvenor.tv.channel.data.params.ChannelAdParams;
import com.cyvenor.tv.channel.data.params.ChannelPageParams;
import com.cyvenor.tv.channel.data.params.ChannelTagParams;
import com.cyvenor.tv.channel.data.params.PearVideoListParams;
import com.cyvenor.tv.channel.data.params.VideoListParams;
import com.cyvenor.tv.channel.data.params.VideoPlayListParams;
import com.cyvenor.tv.channel.data.request.AdRequest;
import com.cyvenor.tv.channel.data.request.ChannelPageRequest;
import com.cyvenor.tv.channel.data.request.ChannelTagRequest;
import com.cyvenor.tv.channel.data.request.PearVideoRequest;
import com.cyvenor.tv.channel.data.request.PlaylistRequest;
import com.cyvenor.tv.channel.data.request.VideoListRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.ServerErrorFactory;
import com.cyvenor.tv.channel.sports.request.SportTopicParams;
import com.cyvenor.tv.channel.sports.request.SportTopicRequest;
import com.cyvenor.tv.channel.sports.bean.SportTopicModel;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.ad.http.ReAdInfoBean;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 频道页数据
 */
public class ChannelDataProvider {

    /**
     * Eagerly created single instance, so the page cache is shared by every caller in the process.
     */
    private static final ChannelDataProvider INSTANCE = new ChannelDataProvider();

    //频道页缓存
    private Map<String, ChannelPageBean> pageCache = new Hashtable<>();

    /**
     * Private so getInstance is the only way to reach the shared cache.
     */
    private ChannelDataProvider() {
    }

    public static ChannelDataProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Drops every channel, so the next requestChannelData for any id goes to the server, and
        // the index lookups return their "missing" values (0 or -1) until pages are cached again.
        pageCache.clear();
    }

    /**
     * 获取频道数据-缓存中拿或者从服务器拿
     */
    public synchronized void requestChannelData(final String vClassId, final int index, @NonNull final RecDataLoader recDataLoader, final ChannelDataCallback callback) {
        // An empty channel id sends no request; the callback, if any, gets the message for the
        // fixed error code, and a null callback makes this a silent no-op.
        if (StringUtils.isEmpty(vClassId)) {
            if (callback != null) {
                callback.onError(ErrorDialogUtils.getErrorMessage("2010204"));
            }
            return;
        } else {
            // A cached entry is fresh only if it has data and its timestamp, set by cachePage, is
            // under 300000 ms (five minutes) old: cached at t, a call at t+299999 uses the cache,
            // a call at t+300000 goes to the server.
            ChannelPageBean cache = pageCache.get(vClassId);
            // 缓存有效期5分钟
            if (cache != null && cache.getData() != null && TimeUtil.now() - cache.getTimestamp() < 300000L) {
                // Final copy so the anonymous callback below can read the cached page.
                final ChannelPageBean finalCache = cache;
                // Even on a cache hit the modules go through RecDataLoader again; the callback
                // ignores the model it receives and delivers a fresh filtered copy taken from
                // pageCache instead.
                recDataLoader.loadModules(cache.getData(), vClassId, new RecDataLoader.RecDataCallback() {
                    @Override
                    public void onDataReady(ChannelDataModel channelDataModel) {
                        if (callback != null) {
                            Logger.i("ChannelPageProvider", "use special channel data from cache vClassId = " + vClassId);
                            // copyChannelData reads pageCache when the loader finishes, so it
                            // reflects any replaceModuleInCache calls made in the meantime; it
                            // returns null if the entry was cleared.
                            callback.onChannelData(copyChannelData(vClassId), index);
                        }
                        // The final flag is true on this cache path and false on the server path;
                        // the page type is passed for both type arguments.
                        PageBuildTool.buildModules(finalCache.getData().getModuleList(), finalCache.getData().getPageType(), finalCache.getData().getPageType(), index, true);
                    }
                });
            } else {
                Logger.i("ChannelPageProvider", "use special channel data from server vClassId = " + vClassId);
                // A stale or missing entry is not removed here; cachePage overwrites it once the
                // server response has been processed.
                fetchChannelPageFromServer(vClassId, index, callback, recDataLoader);
            }
        }
    }

    /**
     * 从服务器拿频道数据
     *
     * @param vClassId    id
     * @param index       位置
     * @param callback    回掉
     * @param recDataLoader loader
     */
    private void fetchChannelPageFromServer(final String vClassId, final int index, final ChannelDataCallback callback, @NonNull final RecDataLoader recDataLoader) {
        // The request carries only the channel id.
        ChannelPageParams params = new ChannelPageParams();
        params.setVclassID(vClassId);
        new ChannelPageRequest(new ResponseCallback<ChannelPageBean>() {
            @Override
            public int getResultCode(@NonNull ChannelPageBean bean) {
                // ResponseCallback.onSuccess compares this code with the default success code of
                // 200.
                return bean.getCode();
            }

            @NonNull
            @Override
            public ServerErrorObject buildServerError(@NonNull NetworkResult networkResult, @NonNull ChannelPageBean bean) {
                // Built only when the code differs from 200; the fixed code is passed as the
                // fallback for the report.
                return ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(bean.getCode()), bean.getMsg(), networkResult, "2010204");
            }

            @Override
            public void onDataReceived(@NonNull final ChannelPageBean bean, String requestId) {
                // A response with no data or no module list counts as a failure: the callback gets
                // the fixed error message and nothing is cached.
                if (bean.getData() == null || bean.getData().getModuleList() == null) {
                    if (callback != null) {
                        callback.onError(ErrorDialogUtils.getErrorMessage("2010204"));
                    }
                } else {
                    recDataLoader.loadModules(bean.getData(), vClassId, new RecDataLoader.RecDataCallback() {
                        @Override
                        public void onDataReady(ChannelDataModel channelDataModel) {
                            // Order matters: drawer filtering and newhead3 conversion change
                            // bean's module list in place before cachePage stores it, and
                            // copyChannelData reads back from the cache, so cachePage must run
                            // before the callback.
                            filterDrawerModules(bean.getData()); // 过滤抽屉
                            if (FeatureFlags.isTouchModeEnabled()) {
                                // Runs only while touch mode is enabled, so what is cached differs
                                // with that flag.
                                convertNewHeadModules(bean.getData());
                            }
                            cachePage(vClassId, bean);
                            if (callback != null) {
                                callback.onChannelData(copyChannelData(vClassId), index);
                            }
                            // The modules are built from the full processed list, not from the
                            // filtered copy the callback received.
                            PageBuildTool.buildModules(bean.getData().getModuleList(), bean.getData().getPageType(), bean.getData().getPageType(), index, false);
                        }
                    });
                }
            }

            @Override
            public void reportFailure(ServerErrorObject errorObject, RequestError errorResult) {
                // super sends the common error report first. The callback then gets a message from
                // the report code for the error type, or the fixed code when errorResult is null,
                // which is the case for a code mismatch or an empty result.
                super.reportFailure(errorObject, errorResult);
                if (callback != null) {
                    if (errorResult != null) {
                        String errorCode = ReportCodes.getReportCode(errorResult.getErrorType());
                        callback.onError(ErrorDialogUtils.getErrorMessage(errorCode));
                    } else {
                        callback.onError(ErrorDialogUtils.getErrorMessage("2010204"));
                    }
                }
            }
        },params).execute();
    }

    /**
     * 获取广告数据
     */
    public void requestAdData(final String aids, final AdCallback callback) {
        // Builds the ad request body from the caller's aids plus the fixed values set below.
        ReAdInfoBean.Builder builder = new ReAdInfoBean.Builder();
        builder.setAids(aids);
        builder.setP(5);
        builder.setPtype("page");
        ChannelAdParams params = new ChannelAdParams(builder.build());

        new AdRequest(new ResponseCallback<AdXmlResult>() {
            @Override
            public int getSuccessCode() {
                // Ad responses use 0 as their success code instead of the default 200.
                return 0;
            }

            @Override
            public int getResultCode(@NonNull AdXmlResult result) {
                return result.getResultCode();
            }

            @NonNull
            @Override
            public ServerErrorObject buildServerError(@NonNull NetworkResult networkResult, @NonNull AdXmlResult result) {
                return ServerErrorFactory.
                        createErrorObjectFromResponse(String.valueOf(result.getResultCode()), "", networkResult, "2010204");
            }

            @Override
            public void onDataReceived(@NonNull AdXmlResult result, String requestId) {
                if (callback != null) {
                    // The callback gets the result before the page URL is reported to the banner
                    // tracker under this request id.
                    callback.onAdResult(result);
                }
                BannerAdTracker.getInstance().reportPageUrl(requestId, aids);
            }

            @Override
            public void reportFailure(ServerErrorObject errorObject, RequestError errorResult) {
                // After the common report, the banner tracker gets one event: from errorObject for
                // a result-code mismatch, or from errorResult for a transport failure. When both
                // are null (an empty result), only the log line below runs.
                super.reportFailure(errorObject, errorResult);
                if (errorObject != null) {
                    BannerAdTracker.getInstance().reportPageEvent(errorObject.getRequestUrl(), aids, "2010204", ErrorDialogUtils.getErrorMessage("2010201"));
                } else if (errorResult != null) {
                    BannerAdTracker.getInstance().reportPageEvent(errorResult.getUrl(), aids, "" + errorResult.getStatusCode(), errorResult.getErrorDescription());
                }

                Logger.e("ChannelModule", "request Ad data failed !");
            }
        },params).execute(BaseRequest.HttpMethod.POST, false);
    }

    /**
     * 获取短视频列表
     */
    public void requestVideoList(String reqParms, final VideoListCallback callback) {
        // Unparsable request parameters end the call with no request and no callback.
        final VideoClipsModel videoClipsModel = VideoClipsParser.parse(reqParms);
        if (null == videoClipsModel) {
            return;
        }
        int parsedPageSize;
        try {
            // A non-numeric or null page size becomes 0, so "12" gives 12 and "abc" gives 0; this
            // value is only handed back to the callback.
            parsedPageSize = Integer.parseInt(videoClipsModel.getPageSize());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            parsedPageSize = 0;
        }
        final int pageSize = parsedPageSize;
        // One callback serves both request types below, since both deliver a VideoListModel.
        ResponseCallback<VideoListModel> responseCallback =new ResponseCallback<VideoListModel>() {
            @Override
            public int getResultCode(@NonNull VideoListModel model) {
                return model.getCode();
            }

            @NonNull
            @Override
            public ServerErrorObject buildServerError(@NonNull NetworkResult networkResult, @NonNull VideoListModel model) {
                return ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(model.getCode()), model.getMsg(),
                        networkResult, "2010204");
            }

            @Override
            public void onDataReceived(@NonNull VideoListModel model, String requestId) {
                if (callback != null) {
                    // The callback receives the parsed page size, not anything taken from the
                    // response.
                    callback.onVideoList(model.getData(), pageSize);
                }
            }
        };
        // The clip id takes precedence. The playlist id is used only when the clip id is empty,
        // and when both are empty no request is sent and the callback never fires.
        if (!StringUtils.isEmpty(videoClipsModel.getClipId())) {
            // The page size is sent as the raw string from the parsed model, not as the parsed
            // int.
            VideoListParams params = new VideoListParams(videoClipsModel.getClipId(), videoClipsModel.getPageSize());
            new VideoListRequest(responseCallback,params).execute();
        } else if (!StringUtils.isEmpty(videoClipsModel.getPlId())) {
            VideoPlayListParams params = new VideoPlayListParams(videoClipsModel.getPlId());
            new PlaylistRequest(responseCallback,params).execute();
        }
    }

    /**
     * 获取派视频列表
     */
    public void requestPearVideoList(String reqParms, final PearVideoCallback callback) {
        // Same parsing and page-size fallback as requestVideoList.
        VideoClipsModel videoClipsModel = VideoClipsParser.parse(reqParms);
        if (null == videoClipsModel) {
            return;
        }
        int parsedPageSize;
        try {
            parsedPageSize = Integer.parseInt(videoClipsModel.getPageSize());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            parsedPageSize = 0;
        }
        // Final so onDataReceived can read its sid once the response arrives.
        final PearVideoListParams params = new PearVideoListParams();
        final int pageSize = parsedPageSize;
        new PearVideoRequest(new ResponseCallback<PearVideoResponseModel>() {
            @Override
            public int getResultCode(@NonNull PearVideoResponseModel model) {
                return model.getCode();
            }

            @NonNull
            @Override
            public ServerErrorObject buildServerError(@NonNull NetworkResult networkResult, @NonNull PearVideoResponseModel model) {
                return ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(model.getCode()), model.getMsg(),
                        networkResult, "2010204");
            }

            @Override
            public void onDataReceived(@NonNull PearVideoResponseModel model, String requestId) {
                if (callback != null) {
                    // The callback is notified first; the report controller then receives the sid,
                    // followed by the refresh report for the same data.
                    callback.onPearVideo(model.getData(), pageSize);
                }
                ChannelReportController.getInstance().setSid(params.getSid());
                ChannelReportController.getInstance().reportShortVideoRefresh(model.getData());
            }
        },params).execute();
    }


    /**
     * 获取标签频道列表
     */
    public void requestTagChannelList(String pageType, final TagCallback callback) {
        // An empty page type only logs; no request is sent and the callback is never called.
        if (StringUtils.isEmpty(pageType)) {
            Logger.e("ChannelModule", "requestTagChannelListFromServer pageType is null");
        } else {
            ChannelTagParams params = new ChannelTagParams();
            params.setPageType(pageType);
            new ChannelTagRequest(new ResponseCallback<ChannelTagBean>() {
                @Override
                public int getResultCode(@NonNull ChannelTagBean bean) {
                    return bean.getCode();
                }

                @NonNull
                @Override
                public ServerErrorObject buildServerError(@NonNull NetworkResult networkResult, @NonNull ChannelTagBean bean) {
                    return ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(bean.getCode()), bean.getMsg(), networkResult,
                            "2010204");
                }

                @Override
                public void onDataReceived(@NonNull ChannelTagBean bean, String requestId) {
                    if (callback != null) {
                        callback.onTag(bean);
                    }
                }
            },params).execute();
        }
    }

    /**
     * 获取特殊主题
     */
    public void requestSportTopic(String topicId, String topicType, final SportTopicCallback callback) {
        SportTopicParams params = new SportTopicParams(topicId, topicType);
        // Uses TaskCallback directly instead of ResponseCallback, so the success check and the
        // error decoration are written out here, following ResponseCallback.onSuccess and
        // onFailure.
        new SportTopicRequest(new TaskCallback<SportTopicModel>() {
            @Override
            public void onSuccess(NetworkResult<SportTopicModel> result) {
                if (String.valueOf(0).equals(result.getUrl())) {
                    SportTopicModel model = result.getData();
                    if (callback != null) {
                        callback.onSportTopic(model);
                    }
                } else {
                    ServerErrorObject errorObject = ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(result.getUrl()), result.getContentType(), result,
                            "2010204");

                    // Session, page and content ids are attached only when non-empty, so empty ids
                    // leave the server's values in place.
                    String sessionId = ChannelReportController.getInstance().getSessionId();
                    if (!StringUtils.isEmpty(sessionId)) {
                        errorObject.setFpid(sessionId);
                    }
                    String pageId = ChannelReportController.getInstance().getPageId();
                    if (!StringUtils.isEmpty(pageId)) {
                        errorObject.setFpn(pageId);
                    }
                    String contentId = ChannelReportController.getInstance().getContentId();
                    if (!StringUtils.isEmpty(contentId)) {
                        errorObject.setFpa(contentId);
                    }
                    // Reported with a server error object and no RequestError; the callback is not
                    // told about the failure.
                    ChannelReportController.getInstance().reportCommonError("A", null, errorObject);
                }
            }

            @Override
            public void onFailure(RequestError errorResult, String url) {
                // A null errorResult produces no log and no report, and the callback is never
                // called.
                if (errorResult != null) {
                    Logger.e("ChannelPageProvider", "getData onFailure errorObject StatusCode = " + errorResult.getStatusCode() + ", msg = " + url);
                    String sessionId = ChannelReportController.getInstance().getSessionId();
                    if (!StringUtils.isEmpty(sessionId)) {
                        // The report ids go onto the same RequestError setters that
                        // ResponseCallback.onFailure uses.
                        errorResult.setTraceId(sessionId);
                    }
                    String pageId = ChannelReportController.getInstance().getPageId();
                    if (!StringUtils.isEmpty(pageId)) {
                        errorResult.setResponseHeader(pageId);
                    }
                    String contentId = ChannelReportController.getInstance().getContentId();
                    if (!StringUtils.isEmpty(contentId)) {
                        errorResult.setRequestId(contentId);
                    }
                    ChannelReportController.getInstance().reportCommonError("A", errorResult, null);
                }
            }
        },params).execute();
    }

    /**
     * The timestamp is taken at the moment of caching, after processing, and the freshness check
     * in requestChannelData measures from it; an empty id or a null bean is ignored.
     */
    private synchronized void cachePage(String vClassId, ChannelPageBean pageBean) {
        if (!StringUtils.isEmpty(vClassId) && pageBean != null) {
            pageBean.setTimestamp(TimeUtil.now());
            pageCache.put(vClassId, pageBean);
        }
    }

    /**
     * 过滤抽屉模块，并分模块展示
     */
    private void filterDrawerModules(ChannelDataModel channelDataModel) {
        // Missing data leaves the model untouched.
        if (null == channelDataModel || null == channelDataModel.getModuleList()) {
            return;
        }
        ArrayList<ChannelModuleListBean> sourceList = channelDataModel.getModuleList();
        ArrayList<ChannelModuleListBean> filterList = new ArrayList<>();
        ChannelModuleListBean drawer1ListBean = null;
        ChannelModuleListBean drawer2ListBean = null;
        // Walks the list once in order. Each Tdrawer1 or Tdrawer2 header is kept, and each later
        // drawer1 or drawer2 child becomes an entry under the latest header of its kind, leaving
        // the top-level list. Example: [A, Tdrawer1 H, drawer1 c1 (7 videos), drawer1 c2 (3
        // videos), B] becomes [A, H holding c1 trimmed to 6, B].
        for (ChannelModuleListBean module : sourceList) {
            if (module == null) {
                // Null entries are dropped from the resulting list.
                continue;
            }
            String moduleType = module.getOttModuleType();
            if ("drawer1".equals(moduleType) || "Tdrawer1".equals(moduleType)) { // 抽屉1
                if ("Tdrawer1".equals(moduleType)) {// 抽屉1，完整展示，不做过滤
                    // A new empty child list replaces whatever the header had, so children come
                    // only from the modules that follow it in this list.
                    module.setLockerItemList(new ArrayList<ChannelModuleListBean>());
                    filterList.add(module);
                    drawer1ListBean = module;
                } else {// 抽屉子模块
                    // A drawer1 child that appears before any Tdrawer1 header is dropped
                    // completely.
                    if (drawer1ListBean != null) {
                        if (trimVideoList(module)) {
                            // Children that fail trimVideoList are dropped; the others are removed
                            // from the top level and kept only inside the header.
                            drawer1ListBean.getLockerItemList().add(module);
                        }
                    }
                }
                continue;
            }
            if ("drawer2".equals(moduleType) || "Tdrawer2".equals(moduleType)) { // 抽屉2
                if ("Tdrawer2".equals(moduleType)) {// 抽屉2，完整展示，不做过滤
                    module.setLockerItemList(new ArrayList<ChannelModuleListBean>());
                    filterList.add(module);
                    drawer2ListBean = module;
                } else {// 抽屉子模块
                    if (drawer2ListBean != null) {
                        if (trimVideoList(module)) {
                            drawer2ListBean.getLockerItemList().add(module);
                        }
                    }
                }
                continue;
            }
            // All other modules keep their original order.
            filterList.add(module);
        }
        // Replaces the module list on the model the caller passed in.
        channelDataModel.setModuleList(filterList);
    }

    /**
     * 过滤抽屉模块的列表item（不满足抽屉模块整数余数的多余item过滤）
     */
    private boolean trimVideoList(ChannelModuleListBean listBean) {
        boolean dataValid = false;
        // A module without a title is rejected no matter how many videos it has.
        if (null == listBean || StringUtils.isEmpty(listBean.getModuleTitle())) {
            return dataValid;
        } else {
            List<ChannelVideoModel> videoList = listBean.getVideoList();
            if (videoList != null) {
                int allSize = videoList.size();
                String ottModuleType = listBean.getOttModuleType();
                if ("drawer1".equals(ottModuleType)) {
                    // drawer1 needs at least 6 videos and is cut down to a multiple of 6: 14
                    // videos leave 12, 5 leave none and the module is rejected.
                    if (allSize >= 6) {
                        // subList returns a view backed by the original list, not a copy.
                        listBean.setVideoList(videoList.subList(0, (allSize / 6) * 6));
                        dataValid = true;
                    }
                } else if ("drawer2".equals(ottModuleType)) {
                    // drawer2 uses groups of 4: 14 videos leave 12, 3 are rejected.
                    if (allSize >= 4) {
                        listBean.setVideoList(videoList.subList(0, (allSize / 4) * 4));
                        dataValid = true;
                    }
                }
            }
            // Any other module type, or a null video list, gives false.
            return dataValid;
        }
    }

    /**
     * 构建newhead3使用Horizontal布局显示
     */
    private void convertNewHeadModules(ChannelDataModel model) {
        if (model == null || model.getModuleList() == null) {
            return;
        }
        // Only newhead3 modules with more than two videos change: they become Horizontal and lose
        // their first two videos, so 5 videos leave items 2 to 4. Two or fewer stay as newhead3.
        for (ChannelModuleListBean moduleListBean : model.getModuleList()) {
            if (moduleListBean != null) {
                String moduleType = moduleListBean.getOttModuleType();
                List<ChannelVideoModel> videoList = moduleListBean.getVideoList();

                if ("newhead3".equals(moduleType) && null != videoList && videoList.size() > 2) {
                    moduleListBean.setOttModuleType("Horizontal");
                    moduleListBean.setVideoList(videoList.subList(2, videoList.size()));
                }
            }
        }
    }

    /**
     * 替换缓存数据
     */
    public synchronized void replaceModuleInCache(String vClassId, ChannelModuleListBean bean) {
        // Overwrites the cached module that has the same moduleId, in place, so later copies of
        // this channel see the new module. The timestamp is not refreshed, so the change lasts
        // only until the entry expires. Any missing piece or an unknown id makes this a no-op.
        if (StringUtils.isEmpty(vClassId) || bean == null) {
            return;
        }

        ChannelPageBean pageBean = pageCache.get(vClassId);
        if (pageBean == null) {
            return;
        }

        ChannelDataModel channelData = pageBean.getData();
        if (channelData == null) {
            return;
        }

        List<ChannelModuleListBean> sourceList = channelData.getModuleList();
        if (sourceList == null) {
            return;
        }
        int sourceSize = sourceList.size();
        if (sourceSize <= 0) {
            return;
        }

        String moduleId = bean.getModuleId();
        if (StringUtils.isEmpty(moduleId)) {
            return;
        }

        // 首先通过moduleId找到符合条件的位置
        int insertIndex = indexOfModule(moduleId, sourceList);
        Logger.d("ChannelPageProvider", "insetChannelModuleListBean -- insetIndex:" + insertIndex + ",moduleListBeanList.size():"
                + sourceSize + "moduleTitle:" + bean.getModuleTitle());
        if (insertIndex < 0) {
            return;
        }
        // 判数据是否已经有这个位置，直接替换动态数据到这个位置
        int lastIndex = Math.min(insertIndex, sourceSize);
        sourceList.set(lastIndex, bean);
    }

    /**
     * 根据moduleId查找对应的位置
     */
    private int indexOfModule(@NonNull String moduleId, @NonNull List<ChannelModuleListBean> data) {
        // Returns the position of the first non-null module whose id equals moduleId, or -1 when
        // there is none; null entries are skipped but still count as positions.
        int index = -1;
        int size = data.size();
        if (size <= 0) {
            return index;
        }

        ChannelModuleListBean eachModule = null;
        for (int i = 0; i < size; i++) {
            eachModule = data.get(i);
            if (eachModule == null) {
                continue;
            }
            if (moduleId.equals(eachModule.getModuleId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取跳过的模块个数
     *
     * @param vClassId 频道id
     * @return 返回需要跳过的模块个数
     */
    public int getValidModuleIndex(String vClassId, ChannelModuleListBean bean) {
        // Every missing input gives 0, and so does a module id that is not found, so a result of 0
        // cannot tell "first visible module" from "not found".
        if (StringUtils.isEmpty(vClassId) || bean == null) {
            return 0;
        }

        String moduleId = bean.getModuleId();
        if (StringUtils.isEmpty(moduleId)) {
            return 0;
        }

        // 之前模块提供内容，才添加到skipCount里面
        ChannelPageBean pageBean = pageCache.get(vClassId);
        if (pageBean == null) {
            return 0;
        }

        ChannelDataModel channelData = pageBean.getData();
        if (channelData == null) {
            return 0;
        }

        ArrayList<ChannelModuleListBean> sourceList = channelData.getModuleList();
        if (sourceList == null) {
            return 0;
        }

        // moduleId之前的模块，又内部容，才需要skip这个模块位置
        return countValidModulesBefore(moduleId, sourceList);
    }

    /**
     * 计算moduleId之前有内容需要展示的模块个数，找不到moduleId时返回0
     */
    private int countValidModulesBefore(@NonNull String moduleId, @NonNull List<ChannelModuleListBean> data) {
        // Example: [A (display "0", has videos), B (display "1"), C (display "0", empty list),
        // target] gives 1, since only A counts.
        int index = 0;
        int size = data.size();
        if (size <= 0) {
            return index;
        }

        ChannelModuleListBean eachModule = null;
        for (int i = 0; i < size; i++) {
            eachModule = data.get(i);
            if (eachModule == null) {
                continue;
            }
            if (moduleId.equals(eachModule.getModuleId())) {
                return index;
            }
            if (hasContent(eachModule)) {
                index++;
            }
        }
        // Reaching the end without a match gives 0, not -1.
        return 0;
    }

    /**
     * 得到在需要显示的模块中的位置
     */
    public int getDisplayModuleIndex(String vClassId, ChannelModuleListBean bean) {
        // Every missing input gives -1.
        if (StringUtils.isEmpty(vClassId) || bean == null) {
            return -1;
        }

        String moduleId = bean.getModuleId();
        if (StringUtils.isEmpty(moduleId)) {
            return -1;
        }

        ChannelPageBean pageBean = pageCache.get(vClassId);
        if (pageBean == null) {
            return -1;
        }

        ChannelDataModel channelData = pageBean.getData();
        if (channelData == null) {
            return -1;
        }

        List<ChannelModuleListBean> sourceList = channelData.getModuleList();
        if (sourceList == null) {
            return -1;
        }

        return indexOfDisplayModule(moduleId, sourceList);
    }

    /**
     * 计算在需要展示的模块中的位置，找不到moduleId时返回-1
     */
    private int indexOfDisplayModule(@NonNull String moduleId, @NonNull List<ChannelModuleListBean> data) {
        // Counts every earlier module whose display is "0", whether or not it has content: [A "0",
        // B "1", C "0" and empty, target] gives 2. An empty list or an unknown id gives -1.
        int index = 0;
        int size = data.size();
        if (size <= 0) {
            return -1;
        }

        ChannelModuleListBean eachModule = null;
        for (int i = 0; i < size; i++) {
            eachModule = data.get(i);
            if (eachModule == null) {
                continue;
            }
            if (moduleId.equals(eachModule.getModuleId())) {
                return index;
            }
            if ("0".equals(eachModule.getDisplay())) {
                index++;
            }
        }
        return -1;
    }

    /**
     * 浅拷贝缓存中的频道数据
     */
    private ChannelDataModel copyChannelData(String vClassId) {
        // Returns null when the channel is not cached. Otherwise it builds a new model holding
        // four copied fields and a filtered list; the module objects are shared with the cache, so
        // changing one changes the cached page too.
        if (StringUtils.isEmpty(vClassId)) {
            return null;
        }

        ChannelPageBean pageBean = pageCache.get(vClassId);
        if (pageBean == null) {
            return null;
        }

        ChannelDataModel oldData = pageBean.getData();
        if (oldData == null) {
            return null;
        }

        ArrayList<ChannelModuleListBean> sourceList = oldData.getModuleList();
        if (sourceList == null) {
            return null;
        }

        // An empty source list gives null here, and the new model then keeps its default module
        // list.
        ArrayList<ChannelModuleListBean> targetList = filterVisibleModules(sourceList);
        ChannelDataModel newData = new ChannelDataModel();
        newData.setBgImgUrl(oldData.getBgImgUrl());
        newData.setChannelIcon(oldData.getChannelIcon());
        newData.setTitle(oldData.getTitle());
        newData.setFontColor(oldData.getFontColor());
        if (targetList != null) {
            newData.setModuleList(targetList);
        }
        return newData;
    }

    /**
     * 过滤掉派视频，内部无数据，不展示专用模块
     */
    private ArrayList<ChannelModuleListBean> filterVisibleModules(@NonNull List<ChannelModuleListBean> sourceList) {
        // An empty source gives null rather than an empty list.
        int sourceSize = sourceList.size();
        if (sourceSize <= 0) {
            return null;
        }

        ArrayList<ChannelModuleListBean> targetList = new ArrayList<>();
        for (int i = 0; i < sourceSize; i++) {
            ChannelModuleListBean eachModule = sourceList.get(i);

            // 过滤掉派视频
            if (isPearVideoModule(eachModule)) {
                continue;
            }

            // 过滤掉模块内部无数据
            if (!hasContent(eachModule)) {
                continue;
            }

            targetList.add(eachModule);
        }
        return targetList;
    }

    /**
     * 判断模块是否是派视频
     */
    private boolean isPearVideoModule(ChannelModuleListBean moduleListBean) {
        if (moduleListBean == null) {
            return false;
        }
        String moduleType = moduleListBean.getOttModuleType();
        // Pear-video modules are recognised only by the "svideotj" type.
        return "svideotj".equals(moduleType);
    }

    /**
     * 判断模块是否需要展示且内部有数据
     */
    private boolean hasContent(ChannelModuleListBean moduleListBean) {
        if (moduleListBean == null) {
            return false;
        }

        String isDisplay = moduleListBean.getDisplay();
        // Only a display value of "0" is shown; null and every other value hide the module.
        if (!"0".equals(isDisplay)) {
            return false;
        }

        String moduleType = moduleListBean.getOttModuleType();
        if (StringUtils.isEmpty(moduleType)) {
            return false;
        }

        List<?> dataList;
        // The module type decides which list must be non-empty; types not listed here use the
        // plain video list.
        switch (moduleType) {
            case "svideo":
                dataList = moduleListBean.getVideoClipsContentList();
                break;
            case "svideotj":
                dataList = moduleListBean.getPearVideoItemList();
                break;
            case "ott-upgc":
                dataList = moduleListBean.getUpgcItems();
                break;
            case "library":
                dataList = moduleListBean.getLibTags();
                break;
            case "Tdrawer2":
            case "Tdrawer1":
                // Drawer headers count only when filterDrawerModules attached at least one valid
                // child, so a header with no children is hidden.
                dataList = moduleListBean.getLockerItemList();
                break;
            case "calendar":
                // Calendar modules use their own rule instead of a single list check.
                return hasValidSportsItems(moduleListBean);
            default:
                dataList = moduleListBean.getVideoList();
                break;
        }

        return dataList != null && dataList.size() > 0;
    }

    private boolean hasValidSportsItems(ChannelModuleListBean moduleListBean) {
        // Needs at least two videos and checks only the first two as tabs. A tab passes when it is
        // non-null; if its jump kind is "32", it also needs a non-empty sports item list at the
        // same position. Example: tab 0 has jump kind "32" and an empty list 0, so the result is
        // false even if tab 1 passes.
        if (moduleListBean != null && moduleListBean.getVideoList() != null && moduleListBean.getVideoList().size() >= 2) {
            List<ChannelVideoModel> videoList = moduleListBean.getVideoList();
            ChannelVideoModel videoModelTab1 = videoList.get(0);
            ChannelVideoModel videoModelTab2 = videoList.get(1);
            boolean one = null != videoModelTab1, two = null != videoModelTab2;

            if (null != videoModelTab1 && String.valueOf(32).equals(videoModelTab1.getJumpKind())) {
                if (moduleListBean.getSportsItemList(0) != null && moduleListBean.getSportsItemList(0).size() > 0) {
                    one = true;
                } else one = false;
            }
            if (null != videoModelTab2 && String.valueOf(32).equals(videoModelTab2.getJumpKind())) {
                if (moduleListBean.getSportsItemList(1) != null && moduleListBean.getSportsItemList(1).size() > 0) {
                    two = true;
                } else two = false;
            }
            // Both tabs must pass.
            if (one && two) {
                return true;
            } else return false;

        } else return false;
    }

    /**
     * 网络请求结果回调集合
     */
    private static abstract class ResponseCallback<T> implements TaskCallback<T> {

        /**
         * Called only when the result code differs from the success code; the returned object is
         * then given report ids, so it must not be null.
         */
        @NonNull
        public abstract ServerErrorObject buildServerError(@NonNull NetworkResult networkResult, @NonNull T data);

        /**
         * Compared with getSuccessCode to choose between onDataReceived and the failure path.
         */
        public abstract int getResultCode(@NonNull T data);

        /**
         * Called only for a non-null result whose code equals the success code, with the
         * response's request id.
         */
        public abstract void onDataReceived(@NonNull T result, String requestId);

        /**
         * Default failure handling sends the common error report. Subclasses that override it call
         * super first and then notify their own callbacks.
         */
        public void reportFailure(ServerErrorObject errorObject, RequestError errorResult) {
            ChannelReportController.getInstance().reportCommonError("A", errorResult, errorObject);
        }

        /**
         * Default success code; the ad request overrides it with 0.
         */
        public int getSuccessCode() {
            return 200;
        }

        @Override
        public void onSuccess(NetworkResult<T> result) {
            // A null result or null data reports with both arguments null, which subclasses treat
            // as a generic failure (the channel page callback gets the fixed error code).
            if (result == null || result.getData() == null) {
                reportFailure(null, null);
                return;
            }

            T data = result.getData();
            // Example: a channel page with code 200 goes to onDataReceived; code 500 builds a
            // server error, adds the report ids and goes to reportFailure.
            if (getResultCode(data) == getSuccessCode()) {
                onDataReceived(data, result.getRequestId());
            } else {
                ServerErrorObject errorObject = buildServerError(result, data);
                String sessionId = ChannelReportController.getInstance().getSessionId();
                if (!StringUtils.isEmpty(sessionId)) {
                    errorObject.setFpid(sessionId);
                }
                String pageId = ChannelReportController.getInstance().getPageId();
                if (!StringUtils.isEmpty(pageId)) {
                    errorObject.setFpn(pageId);
                }
                String contentId = ChannelReportController.getInstance().getContentId();
                if (!StringUtils.isEmpty(contentId)) {
                    errorObject.setFpa(contentId);
                }
                reportFailure(errorObject, null);
            }
        }

        @Override
        public void onFailure(RequestError errorResult, String url) {
            // A null errorResult means nothing is reported and reportFailure is not called, so
            // subclass callbacks are never notified in that case.
            if (errorResult != null) {
                Logger.e("ChannelPageProvider", "getData onFailure errorObject StatusCode = " + errorResult.getStatusCode() + ", msg = " + url);
                String sessionId = ChannelReportController.getInstance().getSessionId();
                if (!StringUtils.isEmpty(sessionId)) {
                    errorResult.setTraceId(sessionId);
                }
                String pageId = ChannelReportController.getInstance().getPageId();
                if (!StringUtils.isEmpty(pageId)) {
                    errorResult.setResponseHeader(pageId);
                }
                String contentId = ChannelReportController.getInstance().getContentId();
                if (!StringUtils.isEmpty(contentId)) {
                    errorResult.setRequestId(contentId);
                }
                reportFailure(null, errorResult);
            }
        }
    }
}
