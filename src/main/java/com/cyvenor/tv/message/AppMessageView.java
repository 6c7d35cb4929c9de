/*
 * Renders one app message as an image inside a given container, positioned on a 1920x1080 design
 * grid. It closes on countdown expiry, on the back key, or after a successful click-through. bind
 * resets state and calls show, which builds a focusable ScaleImageView and loads its bitmap. Once
 * the bitmap arrives, show starts the countdown and reports the display; the countdown then
 * re-ticks on the main Handler every 500 ms until time runs out. bind, release and dismiss each
 * bump showToken, so late image callbacks from an earlier showing are ignored. Closing is passed
 * to the caller through OnCloseListener.
 */
package com.cyvenor.tv.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.R;
import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.jumper.burrow.BurrowModel;
import com.cyvenor.tv.lib.jumper.burrow.ServerBurrowTools;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.message.http.AppMessageInfo;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.upgrade.core.UpgradeTools;

import java.util.HashMap;

public class AppMessageView {

    /**
     * Five design-width units scaled to the screen; this is static, so it is computed once when
     * the class loads.
     */
    private static final int shakeDistance = ScaleManager.getInstance().scaleWidth(5);

    /**
     * With CycleInterpolator(2), the 500 ms shake swings back and forth twice.
     */
    private final int shakeDuration = 500;
    private final int shakeCycles = 2;

    private final int msgCountdown = 1;
    /**
     * Holds the countdown start time in epoch seconds, set in startCountdown; refreshCountdown
     * subtracts it from now.
     */
    private int elapsedSeconds = 0;
    /**
     * A generation counter: an image callback acts only if the value it captured still equals this
     * one.
     */
    private int showToken = 0;

    /**
     * Only msgCountdown messages are acted on; any other what value falls through and does
     * nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case msgCountdown:
                    updateCountdown();
                    break;

                default:
                    break;
            }
        }
    };

    private TranslateAnimation shakeAnimation;

    private AppMessageInfo message;

    private ViewGroup container;
    private TextView countdownText;
    private OnCloseListener closeListener;

    private Rect bounds;

    /**
     * Views are looked up inside parent, so it must contain app_message_content and
     * auto_close_remain_time. Pending ticks are removed and the token is bumped before show, so
     * ticks and image results from a previous showing cannot act on the new message.
     */
    public void bind(ViewGroup parent, AppMessageInfo info, OnCloseListener listener) {
        initShakeAnimation();
        container = (ViewGroup) parent.findViewById(R.id.app_message_content);
        countdownText = (TextView) parent.findViewById(R.id.auto_close_remain_time);
        this.message = info;
        this.closeListener = listener;
        handler.removeMessages(msgCountdown);
        showToken++;
        show();
    }

    /**
     * Drops all pending handler messages and invalidates in-flight image callbacks. It neither
     * removes the image view nor calls the close listener.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        showToken++;
    }

    /**
     * Sends a fixed playback report (cpn "SP", stay time "0", asid "2009", lot "1"), and only when
     * the server-side switch enables it.
     */
    public void reportPV() {
        if (ServerSideConfigs.reportPVOnAppMessage()) {
            PlaybackReport.Builder builder = new PlaybackReport.Builder();
            builder.setCpn("SP");
            builder.setStaytime("0");
            builder.setAsid("2009");
            builder.setLot("1");
            ReportManager.getInstance().get("http://report.tvapp.example/dispatcher.do", builder.build());
        }
    }

    private void initShakeAnimation() {
        // Moves left from 0 to -shakeDistance. The cycle interpolator makes it oscillate around 0,
        // so the view ends where it started.
        shakeAnimation = new TranslateAnimation(0, -shakeDistance, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(shakeCycles));
        shakeAnimation.setDuration(shakeDuration);
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    private void dismiss() {
        // The token is bumped first so that a bitmap still loading is ignored when it arrives; the
        // listener decides what closing does to the view.
        showToken++;
        if (shakeAnimation != null) {
            shakeAnimation.reset();
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void show() {

        // With no message, or when canShow is false, nothing is added and the close listener is
        // not called.
        if (message == null || !message.canShow()) {
            return;
        }

        final ScaleImageView imageView = new ScaleImageView(getContext());
        // ratio holds width and height in design units; they are scaled for layout sizes and kept
        // unscaled for bounds.
        int[] ratio = message.getRatio();
        int scaledOuterWidth = ScaleManager.getInstance().scaleWidth(ratio[0]);
        int scaledOuterHeight = ScaleManager.getInstance().scaleHeight(ratio[1]);

        float xF = message.getPosX();
        int x;
        // posX is a fraction of the 1920 design width, pinned so the image never overflows the
        // right edge. Example: posX 0.9 with width 400 gives 192 < 400, so x = 1520. posX 0.5
        // leaves room, so x = 960.
        if ((1 - xF) * 1920 < ratio[0]) {
            x = 1920 - ratio[0];
        } else {
            x = (int) (xF * 1920);
        }

        float yF = message.getPosY();
        int y;
        // The same pinning applies vertically against 1080: posY 0.9 with height 300 gives 108 <
        // 300, so y = 780.
        if ((1 - yF) * 1080 < ratio[1]) {
            y = 1080 - ratio[1];
        } else {
            y = (int) (yF * 1080);
        }

        int scaledMarginLeft = ScaleManager.getInstance().scaleWidth(x);
        int scaledMarginTop = ScaleManager.getInstance().scaleHeight(y);

        // Bounds stay in unscaled design coordinates; startCountdown anchors the countdown text to
        // their bottom-right corner.
        bounds = new Rect(x, y, x + ratio[0], y + ratio[1]);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledOuterWidth, scaledOuterHeight);
        params.leftMargin = scaledMarginLeft;
        params.topMargin = scaledMarginTop;

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
        // Focus lets the key listener receive remote keys; it is requested again after the bitmap
        // loads.
        imageView.requestFocus();
        imageView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // On key down, back dismisses and any other key shakes the container. Returning
                // false leaves the event unconsumed, so it still reaches the click handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == i) {
                        dismiss();
                    } else {
                        if (shakeAnimation != null && container != null) {
                            container.startAnimation(shakeAnimation);
                        }
                    }
                }
                return false;
            }
        });
        // The image is clickable only when a jump value exists. A click does nothing when the
        // value does not parse into a BurrowModel.
        if (!StringUtils.isEmpty(message.getJumpKindValue())) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ab-derived source id is set globally and also passed in the jump URI as
                    // actionSourceId.
                    String sourceId = MessageStats.getSourceId(message.getAbValue());
                    ConfigManager.getInstance().initActionSourceId(sourceId);

                    BurrowModel burrowModel = ServerBurrowTools.parseData(message.getJumpKindValue());
                    if (burrowModel != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("actionSourceId", sourceId);
                        if (ServerSideConfigs.isAppMessageFrontAdSkip()) {
                            params.put("skipFrontAd", "1");
                        }
                        UriJumper.jump(ServerBurrowTools.buildUri(burrowModel.getUri(), params), true);

                        // The click report, the update check and the dismiss happen only after a
                        // successful jump.
                        MessageStats.reportClick(message.getMessageId(),message.getExtInfo());
                        UpgradeTools.getInstance().checkUpdate();
                        dismiss();
                    }
                }
            });
        }

        // The view is added before loading so the loader has a target; the token captured next
        // identifies this showing.
        container.addView(imageView);
        final int token = showToken;
        ImageLoader.getInstance().loadBitmapIntoView(getContext(),
                message.getImgurl(),
                imageView,
                new ValueCallback<Bitmap>() {
                    @Override
                    public void onValue(Bitmap bitmap) {
                        // A bump from bind, release or dismiss in the meantime makes this result
                        // stale, and it is ignored.
                        if (token != showToken) {
                            return;
                        }
                        // A null bitmap counts as failure: the view closes without a countdown and
                        // without a show report.
                        if (bitmap == null) {
                            dismiss();
                        } else {
                            imageView.requestFocus();
                            startCountdown();
                            if (message != null) {
                                MessageStats.reportShow(message.getMessageId(),message.getExtInfo());
                            }
                        }
                    }
                });
    }

    private void startCountdown() {

        if (message == null) {
            return;
        }

        // A show time of zero or less hides the text and starts no auto-close, so the message
        // stays until back or a click.
        if (message.getShowTimeSecond() <= 0) {
            countdownText.setVisibility(View.GONE);
        } else {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.bringToFront();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();

            Resources resources = getContext().getResources();
            int closeWidth = resources.getDimensionPixelOffset(R.dimen.mgtv_app_message_close_w);
            int closeHeight = resources.getDimensionPixelOffset(R.dimen.mgtv_app_message_close_h);
            int closeMarginRight = resources.getDimensionPixelOffset(R.dimen.mgtv_app_message_close_r);
            int closeMarginBottom = resources.getDimensionPixelOffset(R.dimen.mgtv_app_message_close_b);

            // The text sits inside the image's bottom-right corner. Example: bounds.right 1920,
            // close width 100 and right margin 20 give left 1800 before scaling.
            int left = -closeWidth - closeMarginRight + bounds.right;
            int top = -closeHeight - closeMarginBottom + bounds.bottom;
            params.leftMargin = ScaleManager.getInstance().scaleWidth(left);
            params.topMargin = ScaleManager.getInstance().scaleHeight(top);
            countdownText.setLayoutParams(params);
            elapsedSeconds = (int) (TimeUtil.now() / 1000);
            handler.sendEmptyMessageDelayed(2, message.getShowTimeSecond() * 1000);

            // The first refresh runs at once so the text appears without waiting for the first 500
            // ms tick.
            updateCountdown();
        }
    }

    /**
     * Refreshes, and queues the next tick only while time remains; refreshCountdown has already
     * dismissed when it returns false.
     */
    private void updateCountdown() {
        if (refreshCountdown()) {
            scheduleTick();
        }
    }

    /**
     * 由当前系统时间和 elapsedSeconds 相比较，得到该 app message view 已展示的秒数，
     * 再和 showTimeSecond 相比较，得到剩余秒数；剩余时间小于 0 时关闭
     */
    private boolean refreshCountdown() {
        // Example: show time 5 s, started at 100 s. At 103 the text shows 2, and at 105 it shows
        // 0. At 106 the remainder is -1, so the view closes about one second after 0 appears.
        int padTime = (int) (TimeUtil.now() / 1000) - elapsedSeconds;
        int remainTime = message.getShowTimeSecond() - padTime;
        if (remainTime < 0) {
            countdownText.setVisibility(View.GONE);
            handler.removeMessages(msgCountdown);
            dismiss();
            return false;
        }
        String normalText = getContext().getString(R.string.app_app_message_close_remain_time, remainTime);
        countdownText.setText(ViewUtils.fromHtml(normalText));
        return true;
    }

    private void scheduleTick() {
        // Removing queued ticks first keeps exactly one pending. Ticking every 500 ms keeps the
        // shown seconds within half a second of the clock.
        handler.removeMessages(msgCountdown);
        Message msg = handler.obtainMessage();
        msg.what = msgCountdown;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 消息关闭时回调
     */
    public interface OnCloseListener {
        void onClose();
    }
}
