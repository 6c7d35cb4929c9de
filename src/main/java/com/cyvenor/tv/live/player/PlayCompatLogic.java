/*
 * Decides what happens when a live channel or activity cannot be played normally. It tries the
 * next non-VIP channel once, then shows an error dialog. For items that have not started or have
 * ended, it shows a toast, shows a dialog, or jumps to a VOD. It is shared through a lazily
 * created singleton whose one flag remembers that a next-channel attempt was made; reset clears
 * that flag. The two run...PlayStatusLogic methods return true when they took one of these
 * actions, and false when the status is neither not-started nor ended.
 */
package com.cyvenor.tv.live.player;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.activity.LiveFullModeActivity;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.JumpUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LivePlayBillUtils.PlayStatus;
import com.cyvenor.tv.live.util.ToastUtils;

public class PlayCompatLogic {
    private static PlayCompatLogic sInstance;

    /**
     * Once true, every later failure shows the error dialog straight away until reset is called.
     */
    private boolean mHasTriedNextChannel;

    private PlayCompatLogic() {
    }

    public static PlayCompatLogic getInstance() {
        if (sInstance == null) {
            sInstance = new PlayCompatLogic();
        }
        return sInstance;
    }

    public void reset() {
        mHasTriedNextChannel = false;
    }

    public void playNextNonVip(LivePlayerData targetChannel) {
        // Uses the default code "2010301", the same code shown when there is no current activity.
        playNextNonVipWithCode(targetChannel, "2010301");
    }

    public void playNextNonVipWithCode(LivePlayerData targetChannel, String errorCode) {
        if (mHasTriedNextChannel) {
            Logger.d("PlayCompatLogic", "has tried play next Non Vip channel,show errorDialog");
            DialogHelper.showErrorDialog(errorCode);
        } else {
            Logger.d("PlayCompatLogic", "try play next Non Vip channel");
            // A false return means no next channel was posted, so the dialog is shown at once. The
            // flag is set in both cases, so a second failure never retries.
            if (!LiveEventPoster.postPlayNextWithErrorTip(targetChannel, errorCode)) {
                Logger.d("PlayCompatLogic", "get next Non Vip channel is null ,show errorDialog");
                DialogHelper.showErrorDialog(errorCode);
            }
            mHasTriedNextChannel = true;
        }
    }

    public boolean runActivityPlayStatusLogic(LivePlayerData targetChannel,
                                              ActivityLiveInfoModel.ActivityInfoBean activityInfoBean) {
        // Missing activity info counts as unplayable and goes straight to the next-channel
        // fallback.
        if (activityInfoBean == null) {
            Logger.d("PlayCompatLogic", "runPlayStatusLogic and activityInfoBean is null!");
            playNextNonVip(targetChannel);
            return true;
        }

        PlayStatus status = LivePlayBillUtils.getActivityStatus(activityInfoBean);
        // For an activity, not-started shows dialog "2010262", and ended jumps to the VOD with the
        // activity's part id, or falls back to the next channel.
        if (PlayStatus.STATUS_NOT_START.equals(status)) {
            showLiveNotBegin(targetChannel, false);
            return true;
        } else if (PlayStatus.STATUS_END.equals(status)) {
            jumpToVodOrShowEnd(activityInfoBean.getPart_id(), false);
            return true;
        }
        return false;
    }

    public boolean runChannelPlayStatusLogic(LivePlayerData targetChannel) {
        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = LivePlayBillUtils
                .findChannelByState(LiveDataProvider.getInstance().getCategoryChannelList(),
                        targetChannel);
        //找不到分类列表中的栏目，播下一个栏目
        if (channelsBean == null) {
            Logger.d("PlayCompatLogic", "runPlayStatusLogic and channelsBean is null!");
            playNextNonVip(targetChannel);
            return true;
        }

        //类型为 "1" 的栏目不处理播放状态
        if ("1".equals(channelsBean.getType())) {
            return false;
        }

        // Same status split as for activities, but isChannel is true. Not-started then shows a
        // toast, and an ended channel with no VOD only shows an end toast.
        PlayStatus status = LivePlayBillUtils.getChannelStatus(channelsBean);
        if (PlayStatus.STATUS_NOT_START.equals(status)) {
            showLiveNotBegin(targetChannel, true);
            return true;
        } else if (PlayStatus.STATUS_END.equals(status)) {
            jumpToVodOrShowEnd(channelsBean.getPart_id(), true);
            return true;
        }

        return false;
    }

    protected void jumpToVodOrShowEnd(String vodId, boolean isChannel) {
        // A null or non-numeric part id throws NumberFormatException, which is caught, so the id
        // stays 0. For example, "abc" gives 0, and 0 takes the no-VOD branch.
        int vodIdInt = 0;
        try {
            vodIdInt = Integer.parseInt(vodId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Context context = BaseActivity.getCurrentActivity();
        // Without a current activity no toast or jump can be made, so only the generic error
        // dialog is shown.
        if (context == null) {
            DialogHelper.showErrorDialog("2010301");
            return;
        }

        if (vodIdInt > 0) {
            Logger.d("PlayCompatLogic", "jump to vodPlayer");
            ToastUtils.showToast(context,
                    context.getString(R.string.ottlive_tip_live_end_goto_vod_play));
            JumpUtils.jumpToVod(vodIdInt, context);
            // Only a LiveFullModeActivity is finished after the VOD jump; any other current
            // activity stays open.
            if (context instanceof LiveFullModeActivity) {
                ((Activity) context).finish();
            }
        } else {
            if (isChannel) {
                ToastUtils.showToast(context, context.getString(R.string.ottlive_tip_live_end));
            } else {
                // An ended activity with no usable VOD id falls back to the next-channel attempt
                // with a null target.
                playNextNonVip(null);
            }
        }
    }

    private void showLiveNotBegin(LivePlayerData targetChannel, boolean isChannel) {
        Context context = BaseActivity.getCurrentActivity();
        if (context == null) {
            DialogHelper.showErrorDialog("2010301");
            return;
        }
        // A channel that has not begun gets a toast, while an activity gets error dialog
        // "2010262".
        if (isChannel) {
            ToastUtils.showToast(context,
                    context.getString(R.string.ottlive_tip_live_not_begin));
        } else {
            DialogHelper.showErrorDialog("2010262");
        }
    }
}
