/*
 * Starts and stops TextView marquee scrolling, deferring the start through a posted task that is
 * stored in the view's tag so stopMarquee can cancel it before it runs.
 */
package com.cyvenor.tv.lib.scale;

import android.text.TextUtils;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.R;

public class MarqueeUtils {
    private static long defaultDelay = 1500;

    /**
     * 延时后跑马灯，默认延时1.5秒
     */
    public static void startMarquee(TextView view) {
        startMarqueeWithDelay(view, defaultDelay, false);
    }

    /**
     * 单行、延时后跑马灯
     * @param view 要做运字幕的TextView
     * @param delay 延时值
     * @param startDirect 是否立即滚动
     */
    public static void startMarqueeWithDelay(TextView view, long delay, final boolean startDirect) {
        if (view == null) {
            return;
        }

        final long hasDelay = Math.max(delay, 0);        // 不能用负值延时

        // 设置为单行显示
        view.setSingleLine();

        // 立即滚动时直接设置跑马灯样式
        if (startDirect) {
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        final TextView docView = view;
        // The task turns on unlimited marquee repeat and selects the view, which lets a
        // single-line TextView run its marquee without focus; when startDirect is false, the
        // ellipsize change is also deferred to here.
        Runnable showMarqueeTask = new Runnable() {
            @Override
            public void run() {
                if (!startDirect) {
                    docView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
                docView.setMarqueeRepeatLimit(-1);
                docView.setSelected(true);
            }
        };
        view.postDelayed(showMarqueeTask, hasDelay);

        // Only the latest task is stored, so a second start without a stop in between leaves the
        // earlier task posted and out of reach of stopMarquee.
        view.setTag(R.id.tag_marquee_helper, showMarqueeTask);
    }

    /**
     * 停止跑马灯
     */
    public static void stopMarquee(TextView view) {
        // Cancels a pending start if one is tagged, then always deselects and switches to end
        // ellipsis, so it also halts a marquee that is already running.
        if (view != null) {
            Object toCancelTask = view.getTag(R.id.tag_marquee_helper);
            if (toCancelTask instanceof Runnable) {
                view.removeCallbacks((Runnable)toCancelTask);
                view.setTag(R.id.tag_marquee_helper, null);
            }

            view.setSelected(false);
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
