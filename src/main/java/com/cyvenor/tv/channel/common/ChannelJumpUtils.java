/*
 * Turns channel-page items (video models, tags, history entries, short-video content) into jump
 * parameter objects and opens the matching page through PageJumper, UriJumper or IntentLauncher.
 * Most entry points first log and return on null input, then record source-position fields in
 * ReportInfoHolder, then build the params. jumpToVodPlayer is the dispatcher: it parses the item's
 * jump kind and routes to the specific helpers. The clip, playlist and single-video helpers fall
 * back to jumpToVideoPlayer when their parsed id is negative, and those paths end in jumpVod. The
 * history jump may gate on login through a dialog and a static user-info observer shared across
 * calls.
 */
package com.cyvenor.tv.channel.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.channel.report.ReportInfoHolder;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.sdk.ad.parse.model.BannerAdModel;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BannerAdJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.HistoryJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SportsTopicJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;

import java.util.Observable;

public class ChannelJumpUtils {

    private static final String TAG = "ChannelJumpUtils";
    // One login observer for all history login dialogs, so earlier ones do not stack.
    private static BaseObserver loginObserver;

    /**
     * Opens channel detail with the item's jump id as the class id, or its child id when the jump
     * id is empty; if both are empty it logs and opens nothing.
     */
    public static void jumpChannelDetail(ChannelVideoModel channelVideoModel, Context context) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumpChannelDetail failed : channelVideoModel or context is null !!!");
            return;
        }

        String vClassId = channelVideoModel.getJumpId();
        if (StringUtils.isEmpty(vClassId)) {
            vClassId = channelVideoModel.getChildId();
        }
        String title = channelVideoModel.getName();
        if (StringUtils.isEmpty(vClassId)) {
            Logger.e(TAG, "umpChannelDetail failed :  vClassId is null");
            return;
        }
        Logger.d(TAG, "jumpChannelDetail " + "vClassId = " + vClassId + ", title = " + title);
        // The report fields are stored before the page is opened.
        ReportInfoHolder.INSTANCE.setInfo(channelVideoModel.getFpa(), channelVideoModel.getFpos(), channelVideoModel.getCid());

        ChannelJumpParams jumpParams = new ChannelJumpParams();
        jumpParams.setTitle(title);
        jumpParams.setVclassId(vClassId);
        PageJumper.openChannelDetail(jumpParams);
    }

    /**
     * 按照TagModel，进入片库
     */
    public static void jumpByTagModel(TagModel tagModel, Context context) {
        // Hands the tag's channel id and tag id straight to jumpToLib together with its cid, fpos
        // and fpa.
        if (tagModel == null || context == null) {
            Logger.e(TAG, "jumpByTagModel failed : channelVideoModel or context is null !!!");
            return;
        }

        jumpToLib(context, tagModel.getChannelid(), tagModel.getTagId(), tagModel.getCid(), tagModel.getFpos(), tagModel.getFpa());
    }

    /**
     * 按照ChannelVideoModel，进入片库
     */
    public static void jumpToLibByVideoModel(ChannelVideoModel channel, Context ctx) {
        if (channel == null || ctx == null) {
            Logger.e(TAG, "jumpToLibByVideoModel failed : channelVideoModel or context is null !!!");
            return;
        }
        String channelId = channel.getJumpId();
        // Only a null jump id stops the jump here; an empty string is passed on to the library
        // page as the channel id.
        if (channelId == null) {
            Logger.e(TAG, "jumpToLibByVideoModel failed : jumpId is null !!!");
            return;
        }
        // The tag id is taken from the item's filter string rather than from a field of its own.
        String tagId = ChannelDataUtils.extractTagId(channel.getFilter());
        jumpToLib(ctx, channelId, tagId, channel.getCid(), channel.getFpos(), channel.getFpa());
    }

    /**
     * Shared end of both library entry points; it does not check its arguments, so a null tag id
     * reaches the params as is.
     */
    private static void jumpToLib(Context ctx, String channelId, String tagId, String cid, String fpos, String fpa) {
        Logger.d(TAG, "jumpToLib channelId = " + channelId + ", tagId = " + tagId);

        // jumpToLib takes cid, fpos, fpa in that order while setInfo takes fpa, fpos, cid, so keep
        // each value in its slot when editing either call.
        ReportInfoHolder.INSTANCE.setInfo(fpa, fpos, cid);

        PiankuJumpParams params = new PiankuJumpParams();
        params.setChannelId(channelId);
        params.setTagId(tagId);
        PageJumper.openPianku(params);
    }

    public static void jumpSearch(Context context) {
        if (context == null) {
            Logger.e(TAG, "jumpSearch failed : context is null !!!");
            return;
        }

        // The context is only checked for null; the search page opens with empty PageJumpParams.
        PageJumpParams params = new PageJumpParams();
        PageJumper.openSearchInput(params);
    }

    /**
     * Opens play history directly when the user is logged in or the server-side history login
     * limit is off. Otherwise it shows a login prompt and opens history only after a later
     * user-info update with non-null info.
     */
    public static void jumpHistory(final Context context, final int fpa) {
        if (context == null) {
            Logger.e(TAG, "jumpHistory failed : context is null !!!");
            return;
        }
        // Login is checked first, so a logged-in user never reaches the server-side switch or the
        // dialog.
        if (AdapterUserPayManager.getInstance().isLoggedIn()) {
            jumpHistoryDirect(fpa);
            return;
        }
        if (!ServerSideConfigs.isHistoryLoginLimited()) {
            //历史登录限制开关关闭，直接进入历史页
            Logger.i(TAG, "login watch history switch closed !");
            jumpHistoryDirect(fpa);
            return;
        }

        // 显示登录弹框
        CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);
        builder.setContentMessage(context.getString(R.string.channel_history_login_limit_tips))
                .setCancelOnTouchOutside(false)
                .setPositiveText(context.getString(R.string.channel_history_login));
        builder.setShowNegative(true);
        // Both outside touches and back presses are turned off, so the dialog closes only through
        // its buttons or through a successful login below.
        final CommonDialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.setListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                // 登录
                if (loginObserver != null) {
                    // Unregisters the observer left by an earlier press or dialog before replacing
                    // it.
                    AdapterUserPayManager.getInstance().removeUserInfoObserver(loginObserver);
                }
                // The observer captures this dialog, context and fpa. On its first update it
                // unregisters itself and clears the field, whatever the outcome.
                loginObserver = new BaseObserver() {
                    @Override
                    public void onUpdate(Observable observable, Object o) {
                        onUserInfoUpdated(observable, (UserInfo) o);
                    }

                    public void onUserInfoUpdated(Observable observable, UserInfo userInfo) {
                        AdapterUserPayManager.getInstance().removeUserInfoObserver(this);
                        loginObserver = null;
                        // If the Activity is finishing, history is not opened and the dialog is
                        // left as it is.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        // A null user info leaves the dialog showing. Because the observer is
                        // already removed, the user has to press login again to wait for another
                        // update.
                        if (userInfo == null) {
                            return;
                        }
                        dialog.dismiss();
                        jumpHistoryDirect(fpa);
                    }
                };
                // Registered before the login page opens, so any user-info update raised while
                // logging in reaches this observer.
                AdapterUserPayManager.getInstance().addUserInfoObserver(loginObserver);
                PageJumper.openUserLogin(new UserLoginJumpParams());
            }

            @Override
            public void onNegativeClick() {
                // Cancelling drops the pending observer, so a later login no longer opens history
                // from this dialog.
                if (loginObserver != null) {
                    AdapterUserPayManager.getInstance().removeUserInfoObserver(loginObserver);
                    loginObserver = null;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void jumpHistoryDirect(int fpa) {
        HistoryJumpParams params = new HistoryJumpParams();
        // fpa travels as its decimal string, e.g. 3 becomes "3".
        params.setFpa(String.valueOf(fpa));
        // Set to true on every path that gets here: logged in, switch off, or after logging in
        // through the dialog.
        params.setLimitLogicDone(true);
        PageJumper.openPlayHistory(params);
    }


    public static void jumpLogin(Context context) {
        if (context == null) {
            Logger.e(TAG, "jumpLogin failed : context is null !!!");
            return;
        }

        // The context is only used for the null check.
        PageJumper.openUserLogin(new UserLoginJumpParams());
    }

    public static void jumpDefaultPayPage(Context context) {
        // Default pay entry: fixed location "11401" and no scene code.
        jumpPayPage(context, "11401", null);
    }

    public static void jumpPayPage(Context context, String clocation, String sceneCode) {
        if (context == null) {
            Logger.e(TAG, "jumpPayPage failed : context is null !!!");
        }

        // Product type "1" and ftype "14" are fixed; only location and scene code vary per caller,
        // e.g. jump kind 31 passes "11403" with the item's jump id as scene code.
        PayJumperParams payJumperParams = new PayJumperParams.PayJumperParamsBuilder()
                .productType("1")
                .clocation(clocation)
                .ftype("14")
                .sceneCode(sceneCode)
                .build();

        PageJumper.openPay(payJumperParams);
    }

    public static void refreshChannel() {
        // Takes no context and only asks HomeController to select its default page.
        HomeController.getInstance().selectDefaultPage();
    }

    /**
     * jump 收藏页
     */
    public static void jumpCollection(final Context context) {
        PageJumpParams params = new PageJumpParams();
        // Opens the ticket record page with empty params; the context is not checked.
        PageJumper.openTicketRecord(params);
    }

    /**
     * 直接进入排行榜
     */
    public static void jumpRanking(Context context) {
        if (context == null) {
            Logger.e(TAG, "jumpRanking failed : context is null !!!");
            return;
        }
        PageJumpParams params = new PageJumpParams();
        // Opens the Pianku rank page with empty params once the context is non-null.
        PageJumper.openPiankuRank(params);
    }

    /**
     * jump 活动页
     */
    public static void jumpHotActivity(Context context, String jumpUrl) {
        if (context == null) {
            Logger.e(TAG, "jumpHotActivity failed : context is null !!!");
            return;
        }
        Logger.i(TAG, "jumpHotActivity ,jumpUrl is :" + jumpUrl);
        // A null or empty URL is logged above and then ignored; otherwise the string is parsed
        // into a Uri and routed by UriJumper.
        if (!StringUtils.isEmpty(jumpUrl)) {
            UriJumper.jump(Uri.parse(jumpUrl));
        }
    }

    public static void jumpByHistoryItem(PlayHistoryModel history, Context context, int fpa) {
        if (history == null || context == null) {
            Logger.e(TAG, "jumpByHistoryItem failed : playHistoryModel or context is null !!!");
            return;
        }
        // The history type decides where pid goes: type 2 fills the playlist id, type 3 the clip
        // id, and any other type leaves both unset and sends only the part id. E.g. type 2, vid
        // 42, pid 500 gives partId 42, pllid 500. This path calls playVodPage directly, without
        // jumpVod or ReportInfoHolder.
        int partId = history.getVid();
        int type = history.getPType();

        Logger.d(TAG, "jumpByHistoryItem : partId = " + partId + ", type = " + type);
        VodJumpParams params = new VodJumpParams();
        params.setPartId(partId);
        if (type == 2) { //play list id
            params.setPllid(history.getPid());
        } else if (type == 3) { //clip id
            params.setClipId(history.getPid());
        }

        params.setType(type);
        // Unlike jumpVod, this path puts fpa into the VOD params themselves.
        params.setFpa(String.valueOf(fpa));
        PageJumper.playVodPage(params);
    }

    /**
     * 按照类型jump到相应播放页
     */
    public static void jumpToVodPlayer(ChannelVideoModel channelVideoModel, Context context) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumpToVodPlayer failed : channelVideoModel or context is null !!!");
            return;
        }

        // The jump kind arrives as a string and is parsed here; any kind without a case below
        // falls to default and opens nothing.
        int jumpkind = ChannelDataUtils.parseInt(channelVideoModel.getJumpKind());

        // Kinds 3 and 14 share the live path; 12 and 13 both use jumpToVideoPlayer, full screen
        // only for 12; 31 opens pay with location "11403"; 10010 opens a banner ad.
        switch (jumpkind) {
            case 1:
                jumpToClipPlayer(channelVideoModel, context);
                break;
            case 2:
                jumpToPlaylistPlayer(channelVideoModel, context);
                break;
            case 3:
            case 14:
                jumpLive(context, channelVideoModel);
                break;
            case 5:
                jumpToLibByVideoModel(channelVideoModel, context);
                break;
            case 7:
                jumpChannelDetail(channelVideoModel, context);
                break;
            case 9:
                jumpH5(context, channelVideoModel);
                break;
            case 11:
                jumpToSingleVideoPlayer(channelVideoModel, context);
                break;
            case 12:
                jumpToVideoPlayer(channelVideoModel, context, true);
                break;
            case 13:
                jumpToVideoPlayer(channelVideoModel, context, false);
                break;
            case 26:
                jumpOttPage(channelVideoModel);
                break;
            case 31:
                jumpPayPage(context, "11403", channelVideoModel.getJumpId());
                break;
            case 32:
                jumpSportsTopicPage(channelVideoModel);
                break;
            case 10010:
                jumpToBannerAdPlayer(channelVideoModel, context);
                break;
            default:
                break;
        }
    }

    public static void jumpLive(Context context, ChannelVideoModel data) {
        if (context == null || data == null) {
            Logger.e(TAG, "jumpLive failed : context or data is null !!!");
            return;
        }
        // Live jumps record an empty cid instead of the item's own.
        ReportInfoHolder.INSTANCE.setInfo(data.getFpa(), data.getFpos(), "");

        LiveJumpParams params = new LiveJumpParams();
        // The jump id is the live id and the TV channel id is the camera id; the name and sub-name
        // become the titles.
        params.setId(data.getJumpId());
        params.setActivityLive(true);
        params.setCameraId(data.getTvChannelId());
        params.setJumpTitle(data.getName());
        params.setJumpSubTitle(data.getSubName());
        params.setFromChannelPoster(true);
        PageJumper.openLiveCarousel(params);
    }

    /**
     * 跳转到H5页面
     */
    public static void jumpH5(Context context, ChannelVideoModel data) {
        // An empty OTT jump URL also ends the jump here, with the same log line as a null context
        // or item.
        if (context == null || data == null || StringUtils.isEmpty(data.getOttJumpUrl())) {
            Logger.e(TAG, "jumpH5 failed : context or data is null !!!");
            return;
        }
        ReportInfoHolder.INSTANCE.setInfo(data.getFpa(), data.getFpos(), data.getCid());

        H5PageJumpParams params = new H5PageJumpParams();
        params.setUrl(data.getOttJumpUrl());
        PageJumper.openH5Page(params);
    }

    /**
     * 跳转到视频节目单播放页面.内部会区分普通的视频以及全屏视频
     */
    public static void jumpToVideoPlayer(ChannelVideoModel channelVideoModel, Context context, boolean fullScreen) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumpToVideoPlayer failed : channelVideoModel or context is null !!!");
            return;
        }
        // The child id is the video (part) id and the jump id is the playlist id.
        int videoId = ChannelDataUtils.parseInt(channelVideoModel.getChildId());

        // Only a negative parsed child id aborts.
        if (videoId < 0) {
            Logger.e(TAG, "jumpToVideoPlayer failed : partId is null !!!");
            return;
        }
        // The playlist id is not range-checked, so a negative value is passed on.
        int plId = ChannelDataUtils.parseInt(channelVideoModel.getJumpId());
        // Full screen puts the playlist id into jumpVod's clip slot with type 1. Otherwise it goes
        // into the playlist slot with type 2. E.g. child "42", jump "7", fullScreen true calls
        // jumpVod(42, -1, 7, 1); false calls jumpVod(42, 7, -1, 2).
        if (fullScreen) { // 全屏播放
            jumpVod(videoId, -1, plId, 1,
                    channelVideoModel.getCid(), channelVideoModel.getFpos(), channelVideoModel.getFpa());
        } else {
            jumpVod(videoId, plId, -1, 2,
                    channelVideoModel.getCid(), channelVideoModel.getFpos(), channelVideoModel.getFpa());
        }

    }

    /**
     * 跳转到节目单播放页面.内部会区分普通的视频以及全屏视频
     */
    public static void jumpToClipPlayer(ChannelVideoModel channelVideoModel, Context context) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumpToVideoPlayer failed : channelVideoModel or context is null !!!");
            return;
        }
        // Here the jump id is a clip id.
        int pId = ChannelDataUtils.parseInt(channelVideoModel.getJumpId());

        // A non-negative id opens the clip alone with type 3; a negative one falls back to the
        // full-screen video path, which relies on the child id instead.
        if (pId < 0) {
            jumpToVideoPlayer(channelVideoModel, context, true);
        } else {
            jumpVod(-1, -1, pId, 3,
                    channelVideoModel.getCid(), channelVideoModel.getFpos(), channelVideoModel.getFpa());
        }
    }

    /**
     * 跳转到节目单播放页面.内部会区分普通的视频以及全屏视频
     */
    public static void jumpToPlaylistPlayer(ChannelVideoModel channelVideoModel, Context context) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumpToVideoPlayer failed : channelVideoModel or context is null !!!");
            return;
        }
        // The jump id here is a playlist id.
        int plId = ChannelDataUtils.parseInt(channelVideoModel.getJumpId());

        // A non-negative id opens the playlist with type 2; a negative one falls back to the
        // non-full-screen video path.
        if (plId < 0) {
            jumpToVideoPlayer(channelVideoModel, context, false);
        } else {
            jumpVod(-1, plId, -1, 2,
                    channelVideoModel.getCid(), channelVideoModel.getFpos(), channelVideoModel.getFpa());
        }
    }

    public static void jumpToBannerAdPlayer(ChannelVideoModel channelVideoModel, final Context context) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumpToBannerAdPlayer failed : channelVideoModel or context is null !!!");
            return;
        }
        // For banner ads the jump id holds the play URL and the child id the ad id.
        String playUrl = channelVideoModel.getJumpId();
        if (StringUtils.isEmpty(playUrl)) {
            Logger.e(TAG, "jumpToBannerAdPlayer failed : channelVideoModel play url is null !!!");
            return;
        }

        // As with live, the cid is recorded as empty.
        ReportInfoHolder.INSTANCE.setInfo(channelVideoModel.getFpa(), channelVideoModel.getFpos(), "");

        BannerAdJumpParams params = new BannerAdJumpParams();
        params.setUrl(playUrl);
        params.setId(channelVideoModel.getChildId());

        // The tag is handed to BannerAdTracker only when it is a BannerAdModel.
        Object tagObj = channelVideoModel.getTag();
        if (tagObj != null && tagObj instanceof BannerAdModel) {
            BannerAdTracker.getInstance().setBannerAd((BannerAdModel) tagObj);
        }
        // The click report runs whether or not a new ad was set just above, and it runs before the
        // banner page opens.
        BannerAdTracker.getInstance().reportClicks();
        PageJumper.openAdBanner(params);
    }

    public static void jumpToSingleVideoPlayer(ChannelVideoModel channelVideoModel, Context context) {
        if (channelVideoModel == null || context == null) {
            Logger.e(TAG, "jumToSingleVideoPlayer failed : channelVideoModel or context is null !!!");
            return;
        }
        // The jump id here is the video id; a non-negative one opens that video alone with type 1,
        // and a negative one falls back to the non-full-screen video path.
        int videoId = ChannelDataUtils.parseInt(channelVideoModel.getJumpId());

        if (videoId < 0) {
            jumpToVideoPlayer(channelVideoModel, context, false);
        } else {
            jumpVod(videoId, -1, -1, 1,
                    channelVideoModel.getCid(), channelVideoModel.getFpos(), channelVideoModel.getFpa());
        }
    }

    /**
     * Common end of the VOD helpers; callers pass -1 for each id slot they do not use and pick
     * type 1 (single or full-screen video), 2 (playlist) or 3 (clip).
     */
    private static void jumpVod(int videoId, int plId, int pid, int type, String cid, String fpos, String fpa) {
        Logger.d(TAG, "jumpVod real : videoId = " + videoId
                + ", plId = " + plId + ", type = " + type);
        // The parameter order cid, fpos, fpa is reversed for setInfo; fpa is not copied into the
        // VOD params on this path.
        ReportInfoHolder.INSTANCE.setInfo(fpa, fpos, cid);
        VodJumpParams params = new VodJumpParams();
        params.setPllid(plId);
        params.setClipId(pid);
        params.setPartId(videoId);
        params.setType(type);
        PageJumper.playVodPage(params);
    }

    /**
     * 直接跳转到短视频
     */
    public static void jumpShortVideo(ChannelVideoModel channel, Context context) {

        if (channel == null || context == null) {
            return;
        }
        ReportInfoHolder.INSTANCE.setInfo(channel.getFpa(), channel.getFpos(), "");

        // Ids stay strings on this path; only the jump kind is parsed.
        int jumpKind = ChannelDataUtils.parseInt(channel.getJumpKind());

        ShortVideoJumpParams params = new ShortVideoJumpParams();
        // Kinds 2 and 13 treat the jump id as a playlist id; every other kind treats it as a clip
        // id.
        switch (jumpKind) {
            case 2:
            case 13:
                params.setPlId(channel.getJumpId());
                break;
            default:
                params.setClipId(channel.getJumpId());
                break;
        }

        // The child id is always sent as the part id, and the item name as the topic title.
        params.setPartId(channel.getChildId());
        params.setTopicTitle(channel.getName());
        PageJumper.openShortVideo(params);
    }

    public static void jumpShortVideoContent(IShortVideoContent content, String topicTitle, Context context) {
        if (content == null || context == null) {
            return;
        }

        ReportInfoHolder.INSTANCE.setInfo(content.getFpa(), content.getFpos(), "");
        // Unlike jumpShortVideo, clip and playlist ids are both set, plus vid; the topic title
        // comes from the caller.
        ShortVideoJumpParams params = new ShortVideoJumpParams();
        params.setClipId(content.getClipId());
        params.setPlId(content.getPlId());
        params.setPartId(content.getVideoId());
        params.setVid(content.getVid());
        params.setTopicTitle(topicTitle);
        PageJumper.openShortVideo(params);
    }

    public static void jumpOttPage(ChannelVideoModel channelVideoModel) {
        // Any exception while parsing or launching the URI is caught and printed, so it does not
        // reach the caller; this path records no report info.
        try {
            if (channelVideoModel == null) {
                return;
            }
            // QMDT 未配置跳转地址时使用默认地址
            if ("QMDT".equals(channelVideoModel.getJumpId()) && StringUtils.isEmpty(channelVideoModel.getOttJumpUrl())) {
                // The default is written into the model itself, so the item keeps it after this
                // call.
                channelVideoModel.setOttJumpUrl("allchampion://com.cyvenor.allchampion/page/home");
            }

            if (!StringUtils.isEmpty(channelVideoModel.getOttJumpUrl())) {
                IntentLauncher.openUri(UriUtil.parseUri(channelVideoModel.getOttJumpUrl()));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jumpSportsTopicPage(ChannelVideoModel channelVideoModel) {
        // A non-empty jump id is required because it becomes the sport topic id.
        if (channelVideoModel == null || StringUtils.isEmpty(channelVideoModel.getJumpId())) {
            Logger.e(TAG, "jumpSportsTopicPage failed : data is null !!!");
            return;
        }
        ReportInfoHolder.INSTANCE.setInfo(channelVideoModel.getFpa(), channelVideoModel.getFpos(), channelVideoModel.getCid());

        SportsTopicJumpParams jumpParams = new SportsTopicJumpParams();
        jumpParams.setSportTopicId(channelVideoModel.getJumpId());
        PageJumper.openSportsTopic(jumpParams);
    }

    /**
     * 创建携带来源信息的页面参数
     *
     * @param fpn   父页面名称
     * @param fpid  父页面id
     */
    public static PageJumpParams createPageParams(String fpn, String fpid) {
        PageJumpParams jumpParams = new PageJumpParams();
        // from is always this app's package name, read through the global AppContext rather than
        // through a caller's context.
        jumpParams.setFrom(AppUtils.getPackageName(AppContext.getContext()));
        jumpParams.setFpn(fpn);
        jumpParams.setFpid(fpid);
        return jumpParams;
    }
}
