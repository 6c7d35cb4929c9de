/*
 * Adjusts media volume and window brightness for an activity, optionally showing a progress popup,
 * and sends D-pad left and right presses whose key-up is delayed. Volume steps come from
 * getVolumeStep and brightness steps from getDefaultStep, and each result is clamped to its range
 * before it is applied. A single Handler, created on first need, carries both the delayed key-up
 * messages and the popup's one-second dismiss task. cancelKeyEvents clears all of this. The popup
 * is built once and reused until the dismiss task drops it.
 */
package com.cyvenor.tv.lib.coreplayer.player.gesture;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.coreplayer.R;
import com.cyvenor.tv.lib.coreplayer.util.DeviceUtils;

/**
 * 音量和亮度调节
 */
public class VolumeBrightnessHelper {

    /**
     * These tokens tag the delayed key-up messages, so each send can cancel only the pending
     * key-up for its own direction.
     */
    private static final Object rightKeyToken = new Object();
    private static final Object leftKeyToken = new Object();

    private Handler handler;

    /**
     * Fractional volume kept between calls so that small steps add up. It is read again from the
     * system when it is 0, or when its integer part no longer matches the real stream volume.
     */
    private float volume;

    /**
     * Cached step values, where 0 means the value has not been computed yet.
     */
    private float volumeStep = 0;
    private float defaultStep = 0;

    private PopupWindow progressPopup;

    /**
     * 增加音量
     *
     * @param activity
     */
    public void increaseVolume(Activity activity) {
        adjustVolume(getVolumeStep(activity), activity);
    }

    /**
     * 减小音量
     *
     * @param activity
     */
    public void decreaseVolume(Activity activity) {
        adjustVolume(-getVolumeStep(activity), activity);
    }

    /**
     * 增加亮度
     *
     * @param activity
     */
    public void increaseBrightness(Activity activity) {
        adjustBrightness(getDefaultStep(), activity, true);
    }

    /**
     * 减小亮度
     *
     * @param activity
     */
    public void decreaseBrightness(Activity activity) {
        adjustBrightness(-getDefaultStep(), activity, true);
    }

    /**
     * 调节音量
     *
     * @param varyVolume 音量变化幅度
     * @param activity   控制音量的界面
     */
    public void adjustVolume(float varyVolume, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Volume changes only where isFlavorAllowed() is true; elsewhere the call does
        // nothing.
        if (!DeviceUtils.isFlavorAllowed()) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // For example, with a maximum of 15 the step is 0.3. Starting from a system volume of
            // 7, the stored value goes 7.3, 7.6, 7.9, each applied as 7, and then 8.2, applied as
            // 8. The fraction is kept only while the system still reports the same integer.
            if (volume == 0 || (int) volume != currentVolume) {
                volume = currentVolume;
            }
            volume += varyVolume;
            if (volume > volumeMax) {
                volume = volumeMax;
            } else if (volume < 0) {
                volume = 0;
            }
            if (FeatureFlags.isTouchModeEnabled()) {
                int resId = R.drawable.lib_coreplayer_setting_progress_icon_volume;
                if (volume == 0) {
                    resId = R.drawable.lib_coreplayer_setting_progress_icon_volume_off;
                }
                // Progress is the volume as a fraction of the maximum. Math.max keeps a maximum of
                // 0 from causing a division by zero.
                showProgressToast(resId, volume / Math.max(1, volumeMax), activity);
            }
            // The stream volume is set to the truncated value with no flags, so the system shows
            // no volume UI of its own.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调节亮度
     *
     * @param varyBrightness 亮度调节幅度
     * @param activity       控制亮度的界面
     * @param needShowToast  是否需要弹出亮度提示pop
     */
    public void adjustBrightness(float varyBrightness, Activity activity, boolean needShowToast) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Brightness is gated by isFlavorEnabled, while volume is gated by isFlavorAllowed.
        if (!DeviceUtils.isFlavorEnabled()) {
            return;
        }
        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // A value of -1 means the window follows the system brightness; it is treated as 0.5
            // before the step is added.
            if (layoutParams.screenBrightness == -1) {
                layoutParams.screenBrightness = 0.5f;
            }
            // Steps are given on a 0 to 255 scale and divided by 255 here. The result is clamped
            // to the range 0.01 to 1.
            layoutParams.screenBrightness += varyBrightness / 255f;
            if (layoutParams.screenBrightness > 1) {
                layoutParams.screenBrightness = 1;
            } else if (layoutParams.screenBrightness < 0.01) {
                layoutParams.screenBrightness = 0.01f;
            }
            activity.getWindow().setAttributes(layoutParams);
            if (FeatureFlags.isTouchModeEnabled() && needShowToast) {
                showProgressToast(R.drawable.lib_coreplayer_setting_progress_icon_brightness, layoutParams.screenBrightness, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送右键按下，延时发送抬起
     */
    public void sendRightKey(@NonNull final Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        if (handler == null) {
            handler = new Handler();
        }

        // The key-down is sent at once and the key-up is posted 200 ms later. A repeat call within
        // that time cancels the earlier key-up, so one key-up follows the latest press.
        handler.removeCallbacksAndMessages(rightKeyToken);
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        });

        // removeCallbacksAndMessages(token) matches messages on their obj field, which is why the
        // token must be set before the message is sent.
        message.obj = rightKeyToken;
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * 发送左键按下，延时发送抬起
     */
    public void sendLeftKey(@NonNull final Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(leftKeyToken);
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
            }
        });

        message.obj = leftKeyToken;
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * 取消待发送的消息
     */
    public void cancelKeyEvents() {
        // Removes every pending key-up and the popup dismiss task, dismisses the popup at once, then
        // drops the handler. A later call creates a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            dismissTask.run();
            handler = null;
        }
    }

    private void showProgressToast(@DrawableRes int resId, float progress, Activity activity) {
        if (activity == null) {
            return;
        }
        View parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler();
        }
        // Cancels any pending dismiss, so the one-second timer restarts from this update.
        handler.removeCallbacks(dismissTask);

        synchronized (this) {
            // The popup is inflated only when none exists. The dismiss task sets it to null, so
            // the next show after a dismissal builds a new popup.
            if (progressPopup == null) {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.lib_coreplayer_setting_progress_toast, null,
                        false);
                progressPopup = new PopupWindow();
                progressPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                progressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                progressPopup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
                progressPopup.setContentView(contentView);
            }
            View contentView = progressPopup.getContentView();
            ProgressBar bar = (ProgressBar) contentView.findViewById(R.id.lib_coreplayer_setting_progress_bar);
            // progress is multiplied by 100 and truncated; for example, 0.456 becomes 45.
            bar.setProgress((int) (progress * 100));
            // Passing -1 leaves the icon that is currently shown.
            if (resId != -1) {
                ImageView icon = (ImageView) contentView.findViewById(R.id.lib_coreplayer_setting_progress_icon);
                icon.setImageResource(resId);
            }
            int voffset = (int) activity.getResources().getDimension(R.dimen.lib_coreplayer_setting_progress_top_margin);
            // The popup is centred horizontally at the top of the content view, moved down by the
            // top-margin dimension.
            progressPopup.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, voffset);
            handler.postDelayed(dismissTask, 1000);
        }
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                if (progressPopup != null) {
                    try {
                        // An IllegalArgumentException from dismiss is printed and ignored. The
                        // popup reference is cleared in either case.
                        if (progressPopup.isShowing()) {
                            progressPopup.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    progressPopup = null;
                }
            }
        }
    };


    private float getVolumeStep(@NonNull Activity activity) {
        if (volumeStep == 0) {
            AudioManager audioManager = null;
            try {
                audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (audioManager == null) {
                // When the audio service is missing, 0.1 is returned without being cached, so the
                // lookup runs again on the next call.
                return 0.1f;
            }
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // If the maximum is 0 or less, volumeStep stays 0 and 0 is returned, so volume changes
            // add nothing. A maximum of 15 gives 15 / 50 = 0.3.
            if (max > 0) {
                volumeStep = max / 50f;
            }
        }
        return volumeStep;
    }

    private float getDefaultStep() {
        if (defaultStep == 0) {
            // Set to 5.1 on first use. Divided by 255 in adjustBrightness, this adds 0.02 of full
            // brightness per step.
            defaultStep = 5.1f;
        }
        return defaultStep;
    }
}
