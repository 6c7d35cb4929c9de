/*
 * Maps each page the TV app can open to a route string, and openPageRouter sends that route to
 * ClassRouter with the params and the application context. Video play requests are checked first:
 * params that are missing, or that lack all three ids, fall back to the channel home page. Pay and
 * account pages go to UserPayRouter with the raw params in legacy mode. Otherwise they go to
 * UserPayNavigator with a URI model whose map UriParamUtil builds from the params. All methods are
 * static, and the class keeps no fields.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.jump;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayNavigator;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BriefVodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SearchVoiceJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SportsTopicJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserAgreementParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.BaseUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.DefaultUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.PayUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.UserLoginUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriParamUtil;

public class PageJumper {

    public static void playVodPage(VodJumpParams vodJumpParams) {
        // Treats -1 as an unset id and rejects the params only when all three ids are -1. For
        // example, partId 5 with pllid and clipId both -1 still goes on to the player.
        if (null == vodJumpParams ||
                (vodJumpParams.getPartId() == -1 &&
                        vodJumpParams.getPllid() == -1 &&
                        vodJumpParams.getClipId() == -1)) {
            Logger.w("JumpModule", "gotoVodPlayer but data incorrect, goto homepage instead.");
            // Passing null reaches openPageRouter without params, which then logs only the route.
            openChannelHome(null);
            return;
        }

        // Only forces full play on, when touch mode is enabled or full screen was requested. An
        // existing true value is never cleared.
        if (FeatureFlags.isTouchModeEnabled() || vodJumpParams.isFullScreen()) {
            vodJumpParams.setFullPlay(true);
        }

        // Goes straight to the dynamic player route. Calling openVodDynamic directly skips the id
        // check and the full-play rule above.
        PageJumper.openVodDynamic(vodJumpParams);
    }

    public static void openBriefVod(BriefVodJumpParams briefVodJumpParams) {
        PageJumper.openPageRouter("video/briefPlayer", briefVodJumpParams);
    }

    public static void openVodDynamic(VodJumpParams vodJumpParams) {
        PageJumper.openPageRouter("vod/player/dynamic", vodJumpParams);
    }

    public static void openAdBanner(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("ad/banner", pageJumpParams);
    }

    public static void openLiveCarousel(LiveJumpParams liveJumpParams) {
        PageJumper.openPageRouter("live/carousel/player/full", liveJumpParams);
    }

    public static void openPlayHistory(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("playhistory/ott/playhistory", pageJumpParams);
    }

    public static void openChannelHome(ChannelJumpParams channelJumpParams) {
        PageJumper.openPageRouter("channel/home", channelJumpParams);
    }

    public static void openDefaultChannel() {
        ChannelJumpParams params = new ChannelJumpParams();
        // A fixed channel id; changing it changes which channel this default opens in channel
        // home.
        params.setVclassId("55");
        PageJumper.openChannelHome(params);
    }

    public static void openChannelDetail(ChannelJumpParams channelJumpParams) {
        PageJumper.openPageRouter("channel/detail", channelJumpParams);
    }

    public static void openSportsTopic(SportsTopicJumpParams sportsTopicJumpParams) {
        PageJumper.openPageRouter("channel/sports", sportsTopicJumpParams);
    }

    public static void openPianku(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("pianku/ott/pianku", pageJumpParams);
    }

    public static void openPiankuRank(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("pianku/ott/rank", pageJumpParams);
    }

    public static void openSearchInput(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("search/ott/searchInput", pageJumpParams);
    }

    public static void openSearchVoice(SearchVoiceJumpParams searchVoiceJumpParams) {
        PageJumper.openPageRouter("search/ott/searchVoice", searchVoiceJumpParams);
    }

    public static void openAbout(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("channel/ott/about", pageJumpParams);
    }

    public static void openMessage(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("channel/ott/message", pageJumpParams);
    }

    public static void openH5Page(H5PageJumpParams h5PageJumpParams) {
        PageJumper.openPageRouter("app/full", h5PageJumpParams);
    }

    public static void openErrorPage(ErrorPageJumpParams errorPageJumpParams) {
        PageJumper.openPageRouter("app/page", errorPageJumpParams);
    }

    public static void openFeedbackEntry(PageJumpParams pageJumpParams) {
        // Delegates to the first feedback step, so openFeedbackEntry and openFeedbackS1 open the
        // same route.
        PageJumper.openFeedbackS1(pageJumpParams);
    }

    public static void openFeedbackS1(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("ottfeedback/feedback_s1", pageJumpParams);
    }

    public static void openFeedbackResult(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("ottfeedback/feedback_result", pageJumpParams);
    }

    public static void openFeedbackResult2(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("ottfeedback/feedback_result2", pageJumpParams);
    }

    public static void openBootAd(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("app/boot_ad", pageJumpParams);
    }

    public static void openLauncher(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("app/launcher", pageJumpParams);
    }

    public static void openHotfixIntro(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("hotfix/hotfix_intro", pageJumpParams);
    }

    public static void openAppMessage(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("app/app/message", pageJumpParams);
    }

    public static void openShortVideo(ShortVideoJumpParams shortVideoJumpParams) {
        PageJumper.openPageRouter("shortvideo/ott/shortVideoContent", shortVideoJumpParams);
    }

    public static void openNetworkCheck(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("networkcheck/network_check", pageJumpParams);
    }

    public static void openChannelSetting(PageJumpParams pageJumpParams) {
        PageJumper.openPageRouter("channel/setting", pageJumpParams);
    }

    public static void openBindPhone(PageJumpParams params) {
        // In legacy mode the raw params go to UserPayRouter. Otherwise the params are flattened
        // into a DefaultUriModel map for UserPayNavigator. The ticket record, purchase, ticket
        // remain and voucher methods below use the same split.
        if (JumperConfig.isLegacyMode()) {
            UserPayRouter.gotoBindPhone(params);
        } else {
            UserPayNavigator.gotoBindPhone(buildDefaultUriModel(params));
        }
    }

    public static void openTicketRecord(PageJumpParams params) {
        if (JumperConfig.isLegacyMode()) {
            UserPayRouter.gotoTicketRecord(params);
        } else {
            UserPayNavigator.gotoTicketRecord(buildDefaultUriModel(params));
        }
    }

    public static void openVipCardExchange(PageJumpParams params) {
        // Unlike the other account pages, this one uses UserPayRouter whatever the legacy mode
        // setting.
        UserPayRouter.gotoVipCardExchange(params);
    }

    public static void openPurchase(PageJumpParams params) {
        if (JumperConfig.isLegacyMode()) {
            UserPayRouter.gotoPurchase(params);
        } else {
            UserPayNavigator.gotoPurchase(buildDefaultUriModel(params));
        }
    }

    public static void openTicketRemain(PageJumpParams params) {
        if (JumperConfig.isLegacyMode()) {
            UserPayRouter.gotoTicketRemain(params);
        } else {
            UserPayNavigator.gotoTicketRemain(buildDefaultUriModel(params));
        }
    }

    public static void openPay(PayJumperParams params) {
        // The navigator path needs legacy mode off and QR-code pay enabled. With legacy off but QR
        // pay disabled, the call still goes to UserPayRouter.
        if (JumperConfig.isLegacyMode() || !JumperConfig.isQrcodePayEnabled()) {
            UserPayRouter.gotoQrcodePay(params);
        } else {
            // Uses a PayUriModel rather than the default model. attachMapParams returns it with
            // its concrete type kept.
            UserPayNavigator.gotoQrcodePay(attachMapParams(params, new PayUriModel()));
        }
    }

    public static void openUserLogin(UserLoginJumpParams params) {
        if (JumperConfig.isLegacyMode()) {
            UserPayRouter.gotoLogin(params);
        } else {
            // Login likewise uses its own UserLoginUriModel instead of buildDefaultUriModel.
            UserPayNavigator.gotoLogin(attachMapParams(params, new UserLoginUriModel()));
        }
    }

    public static void openUserAgreement(UserAgreementParams userAgreementParams) {
        // A null argument gets a fresh params object, so the agreement URL and the approval flag
        // can still be set.
        if (userAgreementParams == null) {
            userAgreementParams = new UserAgreementParams();
        }
        // Both values are written on every call, so whatever the caller put in these two fields is
        // replaced by the server config and UserPayRouter's current check.
        userAgreementParams.setUserAgreementUrl(ServerSideConfigs.getUserAgreementUrl());
        userAgreementParams.setUserApproveAgreement(UserPayRouter.checkUserAgreement());
        PageJumper.openPageRouter("user/useragreement", userAgreementParams);
    }

    public static void openVoucher(PageJumpParams params) {
        if (JumperConfig.isLegacyMode()) {
            UserPayRouter.gotoVoucher(params);
        } else {
            UserPayNavigator.gotoVoucher(buildDefaultUriModel(params));
        }
    }

    private static void openPageRouter(String routerId, PageJumpParams params) {
        // Logs the route alone for null params, which avoids calling toString on null. ClassRouter
        // still receives the null.
        if (null == params) {
            Logger.i("PageJumper", "--->gotoPageRouter, uriPath:" + routerId);
        } else {
            Logger.i("PageJumper", "--->gotoPageRouter, uriPath:" + routerId + ", params:" + params.toString());
        }
        // Opens with the application context from AppContext, not an activity.
        // NetworkFeedbackRouter is the variant that takes the caller's context.
        ClassRouter.getInstance().open(routerId, params, AppContext.getContext());
    }

    //----Utilities----

    private static BaseUriModel buildDefaultUriModel(PageJumpParams params) {
        // Used by every non-legacy account page except pay and login, which need their own model
        // types.
        return attachMapParams(params, new DefaultUriModel());
    }

    /**
     * Sets the target's map params from UriParamUtil's conversion of params and returns the same
     * target. The return is typed as T so callers keep the specific model class.
     */
    private static <T extends BaseUriModel> T attachMapParams(PageJumpParams params, T target) {
        target.setMapParams(UriParamUtil.toParamMap(params));
        return target;
    }
}
