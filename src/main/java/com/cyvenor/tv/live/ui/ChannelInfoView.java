/*
 * Shows the channel number, titles and time range in a layout inflated once in the constructor,
 * and starts hidden. setData fills the text views and makes the view visible; when auto-hide is
 * on, it restarts a one-shot timer whose timeout calls handleEndEdge, which stops the timer and
 * hides the view. As a TipOverlay it reports through init whether it is showing, does not consume
 * keys, and can be dismissed.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.VideoInfoModel;
import com.cyvenor.tv.live.ui.popup.TipOverlay;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.OneShotHandler;

/**
 * 频道信息浮层: 频道号、频道名、当前节目与起止时间
 */
public class ChannelInfoView extends ScaleLinearLayout implements TipOverlay {

    /**
     * Returned by the hide timer's getDelay, so each restart waits the full 8000 ms.
     */
    private final int hideDelayMs = 8 * 1000;
    private ScaleTextView numberText;
    private ScaleTextView titleText;
    private ScaleTextView subTitleText;
    private ScaleTextView timeText;
    private ImageView tipIcon;
    private boolean autoHideEnabled;
    private OneShotHandler hideTimer;

    public ChannelInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ottlive_view_channel_info, this, true);
        numberText = (ScaleTextView) findViewById(R.id.ottlive_channel_info_number);
        titleText = (ScaleTextView) findViewById(R.id.ottlive_channel_info_title);
        subTitleText = (ScaleTextView) findViewById(R.id.ottlive_channel_info_sub_title);
        timeText = (ScaleTextView) findViewById(R.id.ottlive_channel_info_time);
        tipIcon = (ImageView) findViewById(R.id.ottlive_channel_info_tip_icon);
        hideTimer = new OneShotHandler() {
            @Override
            protected int getDelay() {
                return hideDelayMs;
            }

            @Override
            protected void onTimeout() {
                handleEndEdge(false);
            }
        };
        // Starts hidden, so init reports false until setData has run.
        setVisibility(GONE);
    }

    /**
     * 填充并显示频道信息
     */
    public void setData(VideoInfoModel videoInfo) {
        if (videoInfo == null) {
            return;
        }
        numberText.setText(LivePlayBillUtils.emptyIfBlank(LivePlayBillUtils.padLeftZeros(videoInfo.getChannelNumber(), 3)));
        titleText.setText(LivePlayBillUtils.emptyIfBlank(videoInfo.getMainTitle()));
        subTitleText.setText(LivePlayBillUtils.emptyIfBlank(videoInfo.getSubTitle()));
        // The time shows only when both ends are non-empty, so 20:00 and 21:00 give "20:00-21:00";
        // if either end is missing the field is cleared, so a previous range does not linger.
        if (StringUtils.isEmpty(videoInfo.getBeginTime()) || StringUtils.isEmpty(videoInfo.getEndTime())) {
            timeText.setText("");
        } else {
            timeText.setText(videoInfo.getBeginTime() + "-" + videoInfo.getEndTime());
        }
        // Recomputed on every call, so the icon state from the previous channel never carries
        // over.
        tipIcon.setVisibility(videoInfo.isNeedHideTipIcon() ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        if (autoHideEnabled) {
            // Stop then start restarts the countdown, so each new setData gets a full delay before
            // hiding.
            hideTimer.stop();
            hideTimer.start();
        }
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        this.autoHideEnabled = autoHideEnabled;
        // Turning auto-hide off cancels a pending hide, while turning it on starts no timer until
        // the next setData.
        if (!autoHideEnabled) {
            hideTimer.stop();
        }
    }

    @Override
    public boolean init() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean restoreSelection() {
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void handleEndEdge(boolean edge) {
        // Ignores edge; stopping the timer keeps a pending timeout from firing after the view has
        // already been hidden this way.
        hideTimer.stop();
        setVisibility(GONE);
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isDismissable() {
        return true;
    }
}
