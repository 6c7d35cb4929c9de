/*
 * Drives a HollowStationView overlay that shows a channel title or live text. A server config sets
 * how long the overlay stays. It is dimmed to 0.6 alpha after 8 s and faded out once the
 * configured time passes. The refresh timer swaps the text between the current text and an
 * online-count line, fading the text colour out and back in each time. Two one-shot timers (dim
 * and hide) are built in the constructor, and a repeating refresh timer is built lazily by
 * startRefresh. cancelTimers stops all three and clears the count and the text. Each show call
 * resets the layout to wrap content, and a text change freezes the current size before swapping
 * the text.
 */
package com.cyvenor.tv.live.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.ui.HollowStationView;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.OneShotHandler;
import com.cyvenor.tv.live.util.RepeatHandler;

public class StationViewController {
    private Context mContext;
    private HollowStationView mStationView;

    private int mOnlineCount;
    private String mCurrentText;

    private final int mColor = Color.WHITE;
    /**
     * 8 × 1000 = 8000 ms before the view is dimmed.
     */
    private final int mDimDelayTime = 8 * (int) DateUtils.SECOND_IN_MILLIS;
    private final int mDefaultHideDelay = 30 * (int) DateUtils.SECOND_IN_MILLIS;

    private final float mFullAlpha = 1.0f;
    private final float mDimAlpha = 0.6f;
    private final int mFadeDuration = 800;

    private final int mRefreshDelay = 7 * (int) DateUtils.SECOND_IN_MILLIS;
    private final int mRepeatCount = 1;

    private RepeatHandler mRefreshTimer;
    private OneShotHandler mDimTimer;
    private OneShotHandler mHideTimer;
    /**
     * The config value in seconds × 1000. Zero means the view is never shown, a negative value
     * means it only dims, and otherwise it is the fade-out delay.
     */
    private int mHideDelayTime;
    /**
     * True when the config is empty or non-numeric. The delay then defaults to 30 s, but the
     * channel view ignores it and only dims.
     */
    private boolean mNoHideDelay;

    public StationViewController(Context context) {
        mStationView = new HollowStationView(context);
        mContext = context;

        String showDuration = ServerSideConfigs.getOttStationIconShowTime();
        // For example, "5" gives 5000 ms and hide mode, while an empty value gives no-hide mode
        // with the default delay.
        if (!StringUtils.isEmpty(showDuration) && StringUtils.isNumeric(showDuration)) {
            mNoHideDelay = false;
            mHideDelayTime = LivePlayBillUtils.parseIntSafe(showDuration) * 1000;
        } else {
            mNoHideDelay = true;
            mHideDelayTime = mDefaultHideDelay;
        }

        createDimTimer();
        createHideTimer();
    }

    private void createHideTimer() {
        mHideTimer = new OneShotHandler() {
            @Override
            protected int getDelay() {
                return mHideDelayTime;
            }

            @Override
            protected void onTimeout() {
                if (mStationView != null) {
                    // Fades alpha to 0 over 800 ms; the view's visibility is left unchanged.
                    ViewCompat.animate(mStationView).alpha(0).setDuration(mFadeDuration);
                }
            }
        };
    }

    private void createDimTimer() {
        mDimTimer = new OneShotHandler() {
            @Override
            protected int getDelay() {
                return mDimDelayTime;
            }

            @Override
            protected void onTimeout() {
                if (mStationView != null) {
                    // Alpha is first set back to full, so each dim runs from 1.0 to 0.6 even if an
                    // earlier fade left it lower.
                    mStationView.setAlpha(mFullAlpha);
                    ViewCompat.animate(mStationView).alpha(mDimAlpha).setDuration(mFadeDuration);
                }
            }
        };
    }

    public HollowStationView getStationView() {
        return mStationView;
    }

    public void showChannelStationView(String channelName, String arriveSchedule) {
        Logger.i("StationViewController", "showChannelStationView !mHideDelayTime:" + mHideDelayTime);
        // A configured "0" makes this a no-op, so the view is never shown.
        if (mHideDelayTime == 0) {
            return;
        }

        // Config "5" gives 5000 ≤ 8000, so only the hide timer runs and the view fades out before
        // it would dim. Config "20" dims at 8 s and hides at 20 s. With no config, the view only
        // dims.
        if (mNoHideDelay || mHideDelayTime < 0) {
            startDimTimer();
        } else if (mHideDelayTime <= mDimDelayTime) {
            startHideTimer();
        } else {
            startDimTimer();
            startHideTimer();
        }

        resetLayoutSize();
        mStationView.showWithTitle(channelName, arriveSchedule);
        mCurrentText = arriveSchedule;
    }

    public void showLiveStationView(String text) {
        Logger.i("StationViewController", "showLiveStationView !mHideDelayTime:" + mHideDelayTime);
        if (mHideDelayTime == 0) {
            return;
        }

        // Unlike the channel variant this ignores mNoHideDelay. So with no config, the 30 s
        // default hide still runs after the 8 s dim.
        if (mHideDelayTime < 0) {
            startDimTimer();
        } else if (mHideDelayTime <= mDimDelayTime) {
            startHideTimer();
        } else {
            startDimTimer();
            startHideTimer();
        }

        resetLayoutSize();
        mStationView.showLive(text);
        mCurrentText = text;
        mStationView.setSelected(true);
    }

    private void startDimTimer() {
        // The visibility check runs before the view is shown. A show call while the view is
        // already visible therefore keeps the running schedule instead of restarting it.
        if (mStationView.getVisibility() != View.VISIBLE) {
            mDimTimer.stop();
            mDimTimer.start();
        }
    }

    private void startHideTimer() {
        if (mStationView.getVisibility() != View.VISIBLE) {
            mHideTimer.stop();
            mHideTimer.start();
        }
    }

    public void setOnlineCount(int count) {
        mOnlineCount = count;
    }

    /** 开始刷新电台文字 **/
    public void startRefresh() {
        if (mRefreshTimer == null) {
            mRefreshTimer = new RepeatHandler() {
                @Override
                protected int getInterval() {
                    // 7000 + 1 × 800 = 7800 ms between text swaps.
                    return mRefreshDelay + mRepeatCount * mFadeDuration;
                }

                @Override
                protected void onTick() {
                    refreshOnlineText();
                }
            };
        }

        // Starts only while the view is visible and no refresh is already running, so repeated
        // calls do not stack timers.
        if (!mRefreshTimer.isRunning() && mStationView.getVisibility() == View.VISIBLE) {
            mRefreshTimer.startWithDelay();
        }
    }

    private void refreshOnlineText() {
        // If the view shows the current text, the online count comes next; otherwise the current
        // text is restored. After cancelTimers the text is null, so changeText does nothing.
        if (mCurrentText != null && mCurrentText.equals(mStationView.getText())) {
            changeText(formatOnlineText(mOnlineCount));
        } else {
            changeText(mCurrentText);
        }
    }

    private void changeText(final String text) {
        Logger.d("StationViewController", "change text to :" + text);
        if (text != null) {
            // Runs from 1 to 0, then reverses from 0 to 1, each half taking 800 ms; the text is
            // swapped at 800 ms, when it is fully transparent.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(mFadeDuration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation != null) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        mStationView.setTextColor(alphaColor(animatedValue));
                    }
                }
            });
            animator.start();

            mStationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Width and height are pinned to the current size before the new text is set,
                    // so the view keeps its size; the next show call restores wrap content.
                    matchLayoutSize();
                    mStationView.setText(text);
                }
            }, mFadeDuration);
        }
    }

    private int alphaColor(float alpha) {
        int red = Color.red(mColor);
        int green = Color.green(mColor);
        int blue = Color.blue(mColor);
        int a = Color.alpha(mColor);
        // Scales only the alpha channel. For example, white has alpha 255, and × 0.5 gives 127, so
        // the result is 0x7FFFFFFF.
        int newA = (int) (a * alpha);
        return (newA << 24) | (red << 16) | (green << 8) | blue;
    }

    private String formatOnlineText(int online) {
        return String.format(mContext.getString(R.string.ottlive_live_online), online);
    }

    public void cancelTimers() {
        if (mRefreshTimer != null) {
            mRefreshTimer.stop();
        }

        if (mDimTimer != null) {
            mDimTimer.stop();
        }

        if (mHideTimer != null) {
            mHideTimer.stop();
        }
        // Resetting the text to null makes any later refresh tick a no-op until a show call sets
        // the text again.
        mOnlineCount = 0;
        mCurrentText = null;
    }

    private void resetLayoutSize() {
        ViewGroup.LayoutParams params = mStationView.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mStationView.invalidate();
        }
    }

    private void matchLayoutSize() {
        ViewGroup.LayoutParams params = mStationView.getLayoutParams();
        if (params != null) {
            params.width = mStationView.getWidth();
            params.height = mStationView.getHeight();
            mStationView.invalidate();
        }
    }
}
