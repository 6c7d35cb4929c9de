/*
 * Turns incoming jump data into LivePlayerData and starts jumps from live playback to the VOD,
 * login and payment pages. Jump data from a Bundle or from LiveJumpParams becomes either an
 * activity-live or a carousel-live model. isJumpDataValid then checks that model for the id its
 * type needs. Each outgoing jump records its kind in one static field before calling PageJumper,
 * so later code can ask which kind was last started. That value stays until clearJumpType or the
 * next jump overwrites it.
 */
package com.cyvenor.tv.live.util;

import android.content.Context;
import android.os.Bundle;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.model.MgtvMediaId;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;

public class JumpUtils {

    /**
     * Shared by every caller in the process; null means no jump is recorded.
     */
    private static JumpType jumpType;

    public enum JumpType {
        JUMP_TO_PAY, JUMP_TO_VOD, JUMP_TO_LOGIN
    }

    /**
     * 检验mediaId是否正确
     */
    public static LivePlayerData parseMediaBundle(Bundle bundle) {
        // Returns null when the bundle, its mediaId or the parsed media id is missing, and also
        // for any asset type other than the two handled below. categoryId is copied as read and
        // may be null.
        if (bundle == null) {
            return null;
        }
        String mediaId = bundle.getString("mediaId");
        if (StringUtils.isStringEmpty(mediaId)) {
            return null;
        }
        String categoryId = bundle.getString("categoryId");
        LivePlayerData playerModel = new LivePlayerData();
        MgtvMediaId mgtvMediaId = LivePlayBillUtils.parseMediaId(mediaId);
        if (mgtvMediaId == null) {
            return null;
        }
        // For activity live, the main asset id is the activity and the sub asset id is the camera.
        // For a channel, the sub asset id is the channel id and the main asset id is not read.
        if ("live_activity".equals(mgtvMediaId.mainAssetType)) {
            // 活动直播
            playerModel.setCategoryId(categoryId);
            playerModel.setActivityId(mgtvMediaId.mainAssetId);
            playerModel.setCameraId(mgtvMediaId.subAssetId);
            playerModel.setChannelType("channeltype_activity_live");
            return playerModel;
        } else if ("live_channel".equals(mgtvMediaId.mainAssetType)) {
            // 普通直播
            playerModel.setCategoryId(categoryId);
            playerModel.setChannelId(mgtvMediaId.subAssetId);
            playerModel.setChannelType("channeltype_carousel_live");
            return playerModel;
        }
        return null;
    }

    /**
     * 校验跳转直播的参数正确性
     */
    public static LivePlayerData fromLiveJumpParams(LiveJumpParams params) {
        if (params == null) {
            return null;
        }
        LivePlayerData playerModel = new LivePlayerData();

        // The single id from the params becomes the activity id or the channel id, depending on
        // the live type. The camera id is set only for activity live.
        if (params.isActivityLive()) {
            playerModel.setCategoryId(params.getCategoryId());
            playerModel.setActivityId(params.getId());
            playerModel.setCameraId(params.getCameraId());
            playerModel.setChannelType("channeltype_activity_live");
        } else {
            playerModel.setCategoryId(params.getCategoryId());
            playerModel.setChannelId(params.getId());
            playerModel.setChannelType("channeltype_carousel_live");
        }
        playerModel.setJumpTitle(params.getJumpTitle());
        playerModel.setJumpSubTitle(params.getJumpSubTitle());
        playerModel.setFromChannelPoster(params.isFromChannelPoster());
        return playerModel;
    }

    /**
     * 判断跳转数据合法性
     */
    public static boolean isJumpDataValid(LivePlayerData data) {
        // Starts as invalid and is cleared only when the id matching the channel type is present.
        // Example: an activity type with a non-empty activity id sets invalid to false, so the
        // method returns true. A type that is neither activity nor carousel leaves it true, so the
        // method returns false.
        boolean invalid = true;
        if (data == null || StringUtils.isStringEmpty(data.getChannelType())) {
            Logger.d("JumpUtils", "跳转所传递数据不是可用数据");
            return false;
        }
        if (LivePlayerData.isActivityLiveChannel(data.getChannelType())) {
            invalid = StringUtils.isStringEmpty(data.getActivityId());
        }
        if (invalid && LivePlayerData.isCarouselLiveChannel(data.getChannelType())) {
            invalid = StringUtils.isStringEmpty(data.getChannelId());
        }
        return !invalid;
    }

    /**
     * 跳转点播
     *
     * @param partId 片源id
     */
    public static void jumpToVodByString(String partId, Context context) {

        int id;
        // A null or non-numeric part id throws NumberFormatException, which is printed and ends
        // the method without jumping.
        try {
        id = Integer.parseInt(partId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        jumpToVod(id, context);
    }

    public static void jumpToVod(int partId, Context context) {
        Logger.d("JumpUtils", "jump to vod play, the partId is :" + partId);
        // Recorded before handing off to PageJumper; it replaces any earlier jump kind.
        jumpType = JumpType.JUMP_TO_VOD;
        VodJumpParams params = new VodJumpParams(); // 初始化
        params.setPartId(partId); // 跳转点播的视频id
        PageJumper.playVodPage(params);
    }

    /**
     * @param listener 进入登录页面需要的参数
     */
    public static void jumpToLogin(UserLoginJumpParams listener, Context context) {
        // The params are passed to PageJumper as given.
        jumpType = JumpType.JUMP_TO_LOGIN;
        PageJumper.openUserLogin(listener);
    }

    /**
     * 跳转支付
     *
     * @param sourceId    视频源id
     * @param tvId        视频id
     * @param definitions 清晰度id
     */
    public static void jumpToPay(
            Context context,
            String sourceId,
            String tvId,
            String definitions
    ) {
        // Uses the fixed location code "10401"; call jumpToPayWithLocation to supply another.
        jumpToPayWithLocation(context, sourceId, tvId, definitions, "10401");
    }

    public static void jumpToPayWithLocation(
            Context context,
            String sourceId,
            String tvId,
            String definitions,
            String clocation
    ) {
        Logger.d("JumpUtils", "jump to pay page, sourceId  :" + sourceId + " tvId :" + tvId + " quality :" + definitions);
        jumpType = JumpType.JUMP_TO_PAY;
        PayJumperParams.PayJumperParamsBuilder builder = new PayJumperParams.PayJumperParamsBuilder();
        builder.sourceId(sourceId);
        builder.tvId(tvId);
        builder.quality(definitions);
        // Product type and ftype are fixed for every pay jump made here; only the location varies
        // by caller.
        builder.productType("3").clocation(clocation).ftype("4");
        PageJumper.openPay(builder.build());
    }

    /**
     * Compares with the last recorded kind, so it stays true until clearJumpType or a different
     * jump runs.
     */
    public static boolean isJumpToVod() {
        return JumpType.JUMP_TO_VOD == jumpType;
    }

    public static boolean isJumpToPay() {
        return JumpType.JUMP_TO_PAY == jumpType;
    }

    public static boolean isJumpToLogin() {
        return JumpType.JUMP_TO_LOGIN == jumpType;
    }

    public static void clearJumpType() {
        jumpType = null;
    }
}
