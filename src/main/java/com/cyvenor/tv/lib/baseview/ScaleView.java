/*
 * Plain view that reads selfScale from its layout attributes. If it is set, the view scales its
 * own size, margins and padding through the shared ScaleManager on first attach only.
 */
package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带缩放功能的view ，主要是该view的大小
 */
public class ScaleView extends View {

    private boolean selfScale;

    public ScaleView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Clearing the flag stops a detach and re-attach from scaling the values a second time.
        if (selfScale) {
            selfScale = false;
            ScaleManager.getInstance().scaleView(this);
        }
    }
}
