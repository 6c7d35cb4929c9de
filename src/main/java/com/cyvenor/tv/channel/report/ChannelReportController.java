/*
 * Builds and sends the channel's analytics reports: page views, screen-saver and recommendation
 * exposures and clicks, short-video refresh, exposure and click events, video-recommendation
 * exposures and clicks, raw tracker URLs and server errors. One shared instance holds the IDs that
 * callers set through the setters. The report methods read sid and channelId at call time, so
 * these must be set first or they go out as null. PV reports go through ReportManager.get.
 * Screen-saver and recommendation reports go through ReportManager.send with true,
 * video-recommendation reports through postParams, and short-video reports through ReportSender
 * with usePost false.
 */
package com.cyvenor.tv.channel.report;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.RecommendContentDatas;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoData;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.report.data.ExposureModule;
import com.cyvenor.tv.channel.report.parameter.RecVideoClickReportParameter;
import com.cyvenor.tv.channel.report.parameter.RecVideoExposureReportParameter;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;
import com.cyvenor.tv.sdk.reporter.event.ClickReportRequest;
import com.cyvenor.tv.sdk.reporter.event.CpnType;
import com.cyvenor.tv.sdk.reporter.event.RefreshReportRequest;
import com.cyvenor.tv.sdk.reporter.event.ViewReportRequest;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.params.ScreenSaverClickReport;
import com.cyvenor.tv.sdk.reporter.params.ScreenSaverShowReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道上报控制类
 */
public class ChannelReportController {

    /**
     * 单例对象
     */
    private static ChannelReportController instance;

    /**
     * 当前页面ID
     */
    private String pageId;

    /**
     * 内容ID
     */
    private String contentId;

    /**
     * 小视频上报使用的sid
     */
    private String sid;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * Set by setChannelId. reportExitDialogPV sends it as fpid, short-video exposure and
     * video-recommendation click send it as cid, and video-recommendation exposure parses it to an
     * int first.
     */
    private String channelId;

    /**
     * 获单例对象
     */
    public static ChannelReportController getInstance() {
        // Created on the first call and returned on every later one, so the state set through the
        // setters is shared by all callers.
        if (instance == null) {
            instance = new ChannelReportController();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ChannelReportController() {
    }

    /**
     * 上报PV
     */
    public void reportPV(String cpn, String cpid, long staytime, boolean lot1) {
        Logger.d("ChannelReportController", "reportPV");
        // The from-page fields (fpn, fpid, cid, fpos, fpa) are read from DeviceInfo when
        // this is called, not passed in.
        BaseParams baseParams = null;
        // staytime is sent as its decimal string, so 1500 becomes "1500", and lot1 maps true to
        // "1" and false to "2".
        PlaybackReport.Builder builder = new PlaybackReport.Builder();

        // 设置fpn
        builder.setFpn(DeviceInfo.getInstance().getFpn())
                // 设置fpid
                .setFpid(DeviceInfo.getInstance().getFpid());

        // 设置cpn
        builder.setCpn(cpn)
                // 设置cpid
                .setCpid(cpid);

        // 设置停留时长
        builder.setStaytime(String.valueOf(staytime))
                // 设置lot
                .setLot(lot1 ? "1" : "2");

        // 设置cid
        builder.setCid(DeviceInfo.getInstance().getCid());

        // 设置fpos
        builder.setFpos(DeviceInfo.getInstance().getFpos());

        // 设置fpa
        builder.setFpa(DeviceInfo.getInstance().getFpa());

        baseParams = builder.build();

        // The built params go out through ReportManager.get, as they do in reportExitDialogPV.
        ReportManager.getInstance().get("http://ott-report.example/dispatcher.do", baseParams);
    }

    /**
     * 上报 通用错误上报
     */
    public void reportCommonError(String method, RequestError error, ServerErrorObject errorObj) {
        Logger.d("ChannelReportController", "reportCommonError");
        // Passes the method name, request error and error object through unchanged, for example an
        // object built by ServerErrorFactory.
        ErrorReporter.getInstance().reportServerError(method, error, errorObj);
    }

    /**
     * 上报实现tracker
     */
    public void reportUrl(String url) {
        // A null or empty URL, as judged by StringUtils.isEmpty, sends nothing and returns without
        // error.
        if (!StringUtils.isEmpty(url)) {
            // Fire and forget: both callbacks do nothing and the parameter is null, so the request
            // carries only the URL and its outcome is never seen here.
            new DispatcherRequest(url, new TaskCallback() {

                @Override
                public void onSuccess(NetworkResult result) {

                }

                @Override
                public void onFailure(RequestError error, String errorMsg) {

                }
            }, null).execute();
        }
    }

    /**
     * 上报实现tracker(多条)
     */
    public void reportUrls(List<String> urls) {
        // A null or empty list does nothing; each entry becomes its own request, and reportUrl
        // skips any empty entries.
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                reportUrl(url);
            }
        }
    }

    /**
     * 上报小视频刷新的接口
     */
    public void reportShortVideoRefresh(PearVideoData videoData) {
        // Returns early only when the data or its video list is null; an empty list still builds
        // and sends a request.
        if (videoData == null || videoData.getVideos() == null) {
            return;
        }
        Logger.d("ChannelReportController", "reportShortVideoRefresh,sid :" + sid);
        RefreshReportRequest.Builder builder = new RefreshReportRequest.Builder();
        // The sid field is the session ID here, so setSid must have been called beforehand.
        builder.setCpnType(CpnType.CPN_CHANNEL_RECOMMEND).setSessionId(sid);
        RefreshReportRequest request = builder.build();
        request.putRData(ChannelDataUtils.collectPearRdata(videoData.getVideos()));
        // With usePost false, ReportSender sends this as a GET, either through ReportManager.get
        // or through a DispatcherRequest, depending on whether the request is a BaseParams.
        ReportSender.getInstance().sendReportWithMethod("http://rec-report.example/rec.php",
                request, false);
    }

    /**
     * 小视频曝光接口上报
     */
    public void reportShortVideoView(List<PearVideoItem> videoItems) {
        // A null or empty list sends nothing.
        if (videoItems == null || videoItems.size() <= 0) {
            return;
        }
        Logger.d("ChannelReportController", "reportShortVideoView");
        // Only the first item is checked for null, but the report covers the whole list.
        PearVideoItem videoItem = videoItems.get(0);
        if (videoItem != null) {
            ViewReportRequest.Builder builder = new ViewReportRequest.Builder();
            // sid and one timestamp are each passed to repeatWithComma with the item count, so
            // every item shares the same sid and the same view time because getTimestamp is called
            // once. The vids come from joinPearVids over the whole list, and cid is channelId.
            builder.setCpnType(CpnType.CPN_CHANNEL_RECOMMEND)
                    .setSessionId(ChannelDataUtils.repeatWithComma(sid, videoItems.size()))
                    .setVtime(ChannelDataUtils.repeatWithComma(ReportUtil.getTimestamp(),
                            videoItems.size()))
                    .setVid(ChannelDataUtils.joinPearVids(videoItems)).setCid(channelId);
            ViewReportRequest request = builder.build();
            request.putRData(ChannelDataUtils.collectPearRdata(videoItems));
            ReportSender.getInstance().sendReportWithMethod("http://rec-report.example/rec.php",
                    request, false);
        }

    }

    /**
     * 小视频点击上报
     */
    public void reportShortVideoClick(PearVideoItem videoItem) {
        // A null item sends nothing.
        if (videoItem != null) {
            Logger.d("ChannelReportController", "reportShortVideoClick");
            ClickReportRequest.Builder builder = new ClickReportRequest.Builder();
            builder.setCpnType(CpnType.CPN_CHANNEL_RECOMMEND).setSessionId(sid)
                    .setVid(videoItem.getVid());
            ClickReportRequest request = builder.build();
            // rdata is attached only when it is non-empty, wrapped in a one-element list to fit
            // putRData.
            if (!StringUtils.isEmpty(videoItem.getRdata())) {
                List<String> rData2 = new ArrayList<String>();
                rData2.add(videoItem.getRdata());
                request.putRData(rData2);
            }
            ReportSender.getInstance().sendReportWithMethod("http://rec-report.example/rec.php",
                    request, false);
        }
    }

    /**
     * 屏保曝光
     */
    public void reportEvent(String scrid) {
        // flag, cpn and cpid are fixed values; scrid is the only caller-supplied field.
        ScreenSaverShowReport.Builder builder = new ScreenSaverShowReport.Builder();
        // 设置flag
        builder.setFlag("2").setScrid(scrid) // 设置scrid
                .setCpn("Q1") // 设置cpn
                .setCpid("1"); // 设置cpid
        ReportManager.getInstance().send("http://ott-report.example/dispatcher.do", builder.build(), true);
    }

    /**
     * 屏保点击上报
     */
    public void reportEventWithExtra(String pos, String url) {
        // Uses the same fixed flag, cpn and cpid as reportEvent; only pos and url vary per call.
        ScreenSaverClickReport.Builder builder = new ScreenSaverClickReport.Builder();
        // 设置flag
        builder.setFlag("2").setPos(pos) // 设置pos
                .setUrl(url) // 设置url
                .setCpn("Q1") // 设置cpn
                .setCpid("1"); // 设置cpid
        ReportManager.getInstance().send("http://ott-report.example/dispatcher.do", builder.build(), true);
    }

    /**
     * Unlike reportPV, nothing is read from DeviceInfo. fpn is fixed to "A", fpid is the
     * current channelId, lot is always "1", and cid, fpos and fpa are not set.
     */
    public void reportExitDialogPV(long staytime) {
        Logger.d("ChannelReportController", "reportExitDialogPV");
        BaseParams baseParams = null;
        PlaybackReport.Builder builder = new PlaybackReport.Builder();

        builder.setFpn("A").setFpid(channelId); // 设置fpid
        // 设置cpn
        builder.setCpn("Q1").setCpid("1");// 设置cpid
        // 设置停留时长
        builder.setStaytime(String.valueOf(staytime)).setLot("1");// 设置lot
        baseParams = builder.build();
        // Sent through ReportManager.get, like reportPV.
        ReportManager.getInstance().get("http://ott-report.example/dispatcher.do", baseParams);
    }

    /**
     * 上报-推荐曝光
     */
    public void reportRecommendExposure(RecommendContentDatas data, boolean isMain) {
        // Null data sends nothing.
        if (null != data) {
            // isMain picks the flag and cpn pair, for example true gives "3" and "WGTJ1". The data
            // ID serves as both scrid and cpid.
            ScreenSaverShowReport.Builder builder = new ScreenSaverShowReport.Builder();
            // 设置flag
            builder.setFlag(isMain ? "3" : "4")
                    // 设置scrid
                    .setScrid(data.getDataId())
                    // 设置cpn
                    .setCpn(isMain ? "WGTJ1" : "WGTJ2")
                    // 设置cpid
                    .setCpid(data.getDataId());
            ReportManager.getInstance().send("http://ott-report.example/dispatcher.do", builder.build(), true);
        }
    }

    /**
     * 上报-推荐点击
     */
    public void reportRecommendClick(RecommendContentDatas data, boolean isMain) {
        if (null != data) {
            // Null data sends nothing. Besides the flag and cpn pair, isMain also picks pos, "3"
            // for main and "0" otherwise, and the data URI is sent as url.
            ScreenSaverClickReport.Builder builder = new ScreenSaverClickReport.Builder();
            // 设置flag
            builder.setFlag(isMain ? "3" : "4")
                    // 设置pos
                    .setPos(isMain ? "3" : "0")
                    // 设置url
                    .setUrl(data.getUri())
                    // 设置cpn
                    .setCpn(isMain ? "WGTJ1" : "WGTJ2")
                    // 设置cpid
                    .setCpid(data.getDataId());

            ReportManager.getInstance().send("http://ott-report.example/dispatcher.do", builder.build(), true);
        }
    }

    /**
     * 上报 -视频推荐的曝光
     *
     * @param moduleInfo   模块信息：包含模id，模块类型，模块名称
     * @param channelDatas 模块数据，每个元素必须是ChannelVideoModel
     */
    public void reportRecVideoExposure(@NonNull ExposureModule moduleInfo,
            @NonNull List<ChannelVideoModel> channelDatas) {
        Logger.d("ChannelReportController", "reportRecVideoExposure");
        RecVideoExposureReportParameter.Builder builder = new RecVideoExposureReportParameter.
                Builder();
        // cpn is fixed to "A", the whole list goes in as rcdata, and channelId is parsed to an int
        // through ChannelDataUtils.parseInt before it is used as cid.
        builder.cid(ChannelDataUtils.parseInt(channelId)).moduleid(moduleInfo.getModuleId())
                .cpn("A").mtitle(moduleInfo.getModuleTitle()).mtype(moduleInfo
                .getOttModuleType()).rcdata(channelDatas);
        // combineParams turns the built parameter into the payload that postParams sends.
        ReportManager.getInstance()
                .postParams("http://ott-report.example/dispatcher.do", builder.build().combineParams());
    }

    /**
     * 上报-视频推荐的点击
     *
     * @param moduleInfo    模块信息：包含模id，模块类型，模块名称
     * @param channeVideo   模块数据，必须是ChannelVideoModel
     * @param clickPosition 点击的位置，从0开始
     */
    public void reportRecVideoClick(@NonNull ExposureModule moduleInfo,
            @NonNull ChannelVideoModel channeVideo, int clickPosition) {
        Logger.d("ChannelReportController", "reportRecVideoClick");
        RecVideoClickReportParameter.Builder builder = new RecVideoClickReportParameter.Builder();
        // clickPosition is zero-based but pos is sent one-based, so a click on the first item (0)
        // sends "1". Here cid is the raw channelId string, not parsed as it is in the exposure
        // report.
        builder.cpn("A").cid(channelId).childid(channeVideo.getChildId())
                .fdparam(channeVideo.getFdParams()).hitid(channeVideo.getSourceId())
                .imgcode(ChannelDataUtils.getPrimaryImageUrl(channeVideo)).jumpId(channeVideo
                .getJumpId()).jumpkind(channeVideo.getJumpKind()).moduleid(moduleInfo.getModuleId())
                .pageurl(channeVideo.getOttJumpUrl()).pos(String.valueOf(clickPosition + 1))
                .tvchannelid(channeVideo.getTvChannelId());
        ReportManager.getInstance()
                .postParams("http://ott-report.example/dispatcher.do", builder.build().combineParams());
    }

    /**
     * 获取页面ID
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * 设置页面ID
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 获取内容ID
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * 设置内容ID
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * 获取sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 保存 小视频上报使用的sid
     */
    public void setSid(String sid) {
        // Read by all three short-video reports when they run, so a new value affects only reports
        // sent afterwards.
        this.sid = sid;
    }

    /**
     * 保存频道id
     */
    public void setChannelId(String channelId) {
        // Read at report time by reportShortVideoView, reportExitDialogPV and both
        // video-recommendation reports.
        this.channelId = channelId;
    }

    /**
     * 获取 频道id
     */
    public String getChannelId() {
        return channelId;
    }
}
