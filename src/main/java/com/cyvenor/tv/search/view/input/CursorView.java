/*
 * A blinking text cursor that reacts to an input field's text once added to it as a TextWatcher.
 * It hides the hint while text is present, and blinks only while there is text, or always when
 * nullFlick is set. Blinking runs as a self-reposting runnable on a Handler, which is cleared on
 * detach.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleView;

public class CursorView extends ScaleView implements TextWatcher {

    private TextView hintTextView;

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorView(Context context) {
        this(context, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hintTextView != null) {
            if (s.length() == 0) {
                hintTextView.setVisibility(VISIBLE);
            } else {
                hintTextView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the pending runnable first keeps each text change from starting a second blink
        // loop beside the running one.
        handler.removeCallbacks(blinkRunnable);
        if (nullFlick || (s != null && !StringUtils.isEmpty(s.toString()))) {
            setAlpha(1);
            startBlink();
        } else {
            // stopBlink only cancels the animation; the repost loop already ended with the removal
            // above.
            setAlpha(0);
            stopBlink();
        }
    }

    public void setHintTextView(TextView hintText) {
        this.hintTextView = hintText;
    }

    public void setNullFlick(boolean nullFlick) {
        this.nullFlick = nullFlick;
    }

    private Handler handler = new Handler();
    private boolean nullFlick;
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            setAlpha(1);
            // Each cycle shows the cursor, fades it out over 1ms after a 200ms delay, and reposts
            // itself one second later, so the cursor is visible for about 200ms of every second.
            animate().alpha(0).setDuration(1).setStartDelay(200).start();
            handler.postDelayed(this, 1 * 1000);
        }
    };

    private void startBlink() {
        handler.post(blinkRunnable);
    }

    private void stopBlink() {
        animate().cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nullFlick) {
            handler.removeCallbacks(blinkRunnable);
            setAlpha(1);
            startBlink();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the blink loop so nothing keeps reposting after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }
}
