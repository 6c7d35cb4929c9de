package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带缩放的LinearLayout
 * selfScale 表示自身进行缩放，自身缩放在view的onAttachedToWindow中调用 ScaleManager.getInstance().scaleView
 */
public class ScaleLinearLayout extends LinearLayout {

    /**
     * Set only from XML (default false). Views created in code never scale themselves.
     */
    private boolean selfScale;

    public ScaleLinearLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleLinearLayout);
            selfScale = ta.getBoolean(R.styleable.ScaleLinearLayout_selfScale, false);
            ta.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so re-attaching does not scale the layout params a second time.
        if (selfScale) {
            selfScale = false;
            ScaleManager.getInstance().scaleView(this);
        }
    }
}
