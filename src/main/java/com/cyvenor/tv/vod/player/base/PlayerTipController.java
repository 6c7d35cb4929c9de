/*
 * PlayerTipController shows three transient tip views (continue-play, buffering and playback
 * speed) inflated into the container given to setContainer. Each one hides itself through a
 * delayed message on a Handler bound to the creating thread's looper. The continue-play tip
 * appears only after setContinuePlayInfo has armed it with pending true. Showing or hiding that
 * tip clears the flag, so each arming yields at most one tip. Every show call removes its own
 * queued hide message before posting a new one, so repeated calls extend the timeout instead of
 * stacking. release hides all three views and drops every queued message.
 */
package com.cyvenor.tv.vod.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.controllers.callback.ContinuePlayController;

/**
 * Player Tip Controller
 *
 */
public class PlayerTipController {
    private View continueTipView;
    private View bufferTipView;
    private View speedTipView;
    private String continueTipTitle;
    private boolean continuePlayPending;
    private ViewGroup container;
    private Context context;
    private ContinuePlayController controller;

    private String speedTipText;
    /**
     * Message codes posted by the show methods: continue-play and buffer tips hide after 5000 ms,
     * the speed tip after 2000 ms.
     */
    private final int MSG_HIDE_CONTINUE = 1;
    private final int MSG_HIDE_BUFFER = 2;
    private final int MSG_HIDE_SPEED = 3;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_HIDE_CONTINUE:
                    hideContinuePlayTip();
                    break;

                case MSG_HIDE_BUFFER:
                    hideBufferTip();
                    break;

                case MSG_HIDE_SPEED:
                    hideSpeedTip();
                    break;

                default:
                    break;
            }
        }
    };

    public PlayerTipController(Context context, ContinuePlayController controller) {
        this.controller = controller;
        this.context = context;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Returns true when a visible continue-play tip was consumed, after hiding it and asking the
     * controller to seek to 0; returns false and does nothing when no tip is shown.
     */
    public boolean dismissContinuePlay(){
        if(isContinueTipShowing()){
            hideContinuePlayTip();
            controller.onSeek(0);
            return true;
        }

        return false;
    }

    public void showContinuePlayTip(){
        if(!continuePlayPending){
            return;
        }
        if(context == null){
            return;
        }

        if(container == null){
            return;
        }

        // Cleared before inflating, so a second call shows nothing until setContinuePlayInfo arms
        // the tip again.
        continuePlayPending = false;
        // Removes any earlier tip so the container never holds two continue-play views.
        if(isContinueTipShowing()){
            hideContinuePlayTip();
        }

        continueTipView = LayoutInflater.from(context).inflate(R.layout.vodplayer_continue_play_tip_layout, container, false);
        container.addView(continueTipView);
        TextView tipTextView = (TextView)continueTipView.findViewById(R.id.continue_play_tip_text);
        boolean isEmpty = StringUtils.isEmpty(continueTipTitle);
        if(isEmpty){
            continueTipTitle = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.vod_player_continue_play_first));
        // With title T and operation tips shown, the text is first + first_ops + T + ops + end.
        // With no title and tips hidden, it is only first. With no title and tips shown, it is
        // first + first_ops + end. With a title and tips hidden, it is first + first_ops + T.
        if((!isEmpty) || (!FeatureFlags.isOperationTipHidden())){
            builder.append(context.getString(R.string.vod_player_continue_play_first_ops));
            builder.append(continueTipTitle);
        }

        if(!FeatureFlags.isOperationTipHidden()){
            if(!isEmpty){
                builder.append(context.getString(R.string.vod_player_continue_play_ops));
            }
            builder.append(context.getString(R.string.vod_player_continue_play_end));
        }

        tipTextView.setText(builder);

        handler.removeMessages(MSG_HIDE_CONTINUE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTINUE, 5000);
    }

    public void hideBufferTip(){
        if(bufferTipView == null){
            return;
        }

        // Without a container the view reference is kept, so a later hide after the container is
        // set can still remove it.
        if(container == null){
            return;
        }

        container.removeView(bufferTipView);
        bufferTipView = null;
    }

    public void showBufferTip(){
        if(context == null){
            return;
        }

        if(container == null){
            return;
        }

        // Inflated once, reusing the continue-play layout; while it is visible, further calls only
        // restart the 5000 ms timer.
        if(bufferTipView == null){
            bufferTipView = LayoutInflater.from(context).inflate(R.layout.vodplayer_continue_play_tip_layout, container, false);
            container.addView(bufferTipView);
            TextView textView = bufferTipView.findViewById(R.id.continue_play_tip_text);
            textView.setText(R.string.vodplayer_dynamic_speedplay_buffer_tip);
        }

        handler.removeMessages(MSG_HIDE_BUFFER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_BUFFER, 5000);
    }

    public void hideSpeedTip(){
        if(speedTipView == null){
            return;
        }

        if(container == null){
            return;
        }

        container.removeView(speedTipView);
        speedTipView = null;
    }

    public void showSpeedTip(float speed){
        if(context == null){
            return;
        }

        if(container == null){
            return;
        }

        // The format string is loaded once and then formatted with the given speed on every call.
        if(speedTipText == null){
            speedTipText = context.getString(R.string.vodplayer_dynamic_speedplay_tip);
        }
        // The view is created once, but its text is refreshed on each call so a new speed replaces
        // the old one.
        if(speedTipView == null){
            speedTipView = LayoutInflater.from(context).inflate(R.layout.vodplayer_speed_play_tip_layout, container, false);
            container.addView(speedTipView);
        }
        TextView textView = speedTipView.findViewById(R.id.speed_play_tip_text);
        textView.setText(String.format(speedTipText, speed));

        handler.removeMessages(MSG_HIDE_SPEED);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SPEED, 2000);
    }

    public void release(){
        hideBufferTip();
        hideSpeedTip();
        hideContinuePlayTip();
        // Dropping all messages keeps a delayed hide from firing after release.
        handler.removeCallbacksAndMessages(null);
        continueTipTitle = null;
    }

    public void setContinuePlayInfo(String title, boolean pending){
        this.continuePlayPending = pending;
        this.continueTipTitle = title;
    }

    public boolean isContinueTipShowing(){
        return continueTipView != null;
    }

    public void hideContinuePlayTip(){
        // Cleared even when no tip is visible, so hiding before showing cancels a pending
        // continue-play tip.
        continuePlayPending = false;
        if(continueTipView == null){
            return;
        }

        if(container == null){
            return;
        }

        container.removeView(continueTipView);
        continueTipView = null;
    }
}
