/*
 * Web view with the same one-time self scaling as the other Scale views, read from the ScaleView
 * attributes, plus hover-driven scrolling. The first hover event creates a FocusScrollHelper. It
 * sees every later hover event before normal dispatch and scrolls vertically through the callback.
 * Detaching resets it.
 */
package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyvenor.tv.lib.scale.FocusScrollHelper;

/**
 * 带缩放的WebView
 * selfScale 表示自身进行缩放，自身缩放在view的onAttachedToWindow中调用 ScaleManager.getInstance().scaleView
 */
public class ScaleWebView extends WebView {
    private boolean selfScale;
    private FocusScrollHelper hoverHelper;

    public ScaleWebView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ScaleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ScaleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }


    public void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
            selfScale = ta.getBoolean(R.styleable.ScaleView_selfScale, false);
            ta.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (selfScale) {
            selfScale = false;
            ScaleManager.getInstance().scaleView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset happens only if a hover event ever created the helper.
        if (hoverHelper != null) {
            hoverHelper.reset();
        }

    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Built lazily, so a view that is never hovered never creates a helper.
        if (hoverHelper == null) {
            hoverHelper = createHoverHelper();
        }
        // The helper sees the event first, but the result still comes from normal dispatch.
        hoverHelper.handleMotionEvent(event);
        return super.dispatchHoverEvent(event);
    }

    private FocusScrollHelper createHoverHelper() {
        FocusScrollHelper helper = new FocusScrollHelper();
        helper.setCallback(new FocusScrollHelper.ScrollCallback() {
            @NonNull
            @Override
            public View getScrollView() {
                return ScaleWebView.this;
            }

            @Override
            public boolean isVertical() {
                return true;
            }

            // The scroll range is bounded by the top and bottom padding.
            @Override
            public int getStartOffset() {
                return ScaleWebView.this.getPaddingTop();
            }

            @Override
            public int getEndOffset() {
                return ScaleWebView.this.getPaddingBottom();
            }

            // flingScroll takes velocities, so the doubled values start a fling instead of moving
            // by an exact offset.
            @Override
            public void scrollBy(int dx, int dy) {
                // 以两倍的距离进行滑动
                ScaleWebView.this.flingScroll(dx * 2, dy * 2);
            }

            // computeScroll is called directly when the helper reports the end of a scroll.
            @Override
            public void onScrollEnd() {
                ScaleWebView.this.computeScroll();
            }
        });
        return helper;
    }
}
