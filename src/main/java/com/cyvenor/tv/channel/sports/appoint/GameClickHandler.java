package com.cyvenor.tv.channel.sports.appoint;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;

/**
 * 体育频道点击处理
 */
public class GameClickHandler {
    /**
     * Handle click on a game.
     * This method changes the appoint status of an appointable game
     * and shows a success hint.
     * <p/>
     * <ul>
     * <li>If the game is in appointed status, trigger a cancel-appoint with success remind.</li>
     * <li>If the game is appointable and not appointed, trigger an appoint with success remind.</li>
     * <li>Otherwise, depending on the game status, show a game-end hint or jump to the vod or live page.</li>
     * </ul>
     *
     * @param activity a context object.
     * @param bean     A {@link SportGameBean} object.
     */
    public static void handleAppointClick(Activity activity, @NonNull SportGameBean bean) {
        // Order matters here. An appointed game always takes the cancel branch, even if it is no
        // longer appointable, and only unappointed appointable games get booked.
        if (bean.isAppointable() && !bean.hasAppointed()) {
            AppointDialogs.showAppointSuccess(activity);
            bean.setHasAppointed(true);
            // The stored appointment carries only the id, the open time and the title.
            AppointManager.getInstance().insertAppoint(SportsGameUtils.toAppointInfo(bean));
        } else if (bean.hasAppointed()) {
            AppointDialogs.showCancelSuccess(activity);
            bean.setHasAppointed(false);
            AppointManager.getInstance().cancelAppoint(bean.getSportGameId());
        } else {
            // Statuses 2 and 6 play the video part and 3 and 7 open the live page. Status 1 shows
            // the game-end hint, and every other status does nothing.
            switch (bean.getGameStatus()) {
                case 1:
                    AppointDialogs.showGameEnd(activity);
                    break;
                case 2:
                case 6:
                    jumpToVodPart(StringParser.parseInt(bean.getPartId()));
                    break;
                case 3:
                case 7:
                    jumpToLiveActivity(bean.getActivityId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switch to video activity.
     *
     * @param partId part id.
     */
    public static void jumpToVodPart(int partId) {
        VodJumpParams params = new VodJumpParams();
        params.setPartId(partId);
        PageJumper.playVodPage(params);
    }

    /**
     * Switch to live activity.
     *
     * @param activityId activity id.
     */
    public static void jumpToLiveActivity(@NonNull String activityId) {
        // An empty activity id returns without navigating, despite the annotation.
        if (StringUtils.isStringEmpty(activityId)) {
            return;
        }
        LiveJumpParams liveJumpParams = new LiveJumpParams();
        liveJumpParams.setId(activityId);
        liveJumpParams.setActivityLive(true);
        PageJumper.openLiveCarousel(liveJumpParams);
    }

    public static void jumpToPayScene(String sceneCode) {
        // Only the scene code varies between calls; the product type, location and ftype values
        // are fixed.
        PayJumperParams params = new PayJumperParams.PayJumperParamsBuilder().
                productType("1").
                clocation("11901").
                ftype("19").
                sceneCode(sceneCode).
                build();
        PageJumper.openPay(params);
    }
}
