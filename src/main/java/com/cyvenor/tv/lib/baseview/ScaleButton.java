package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.support.v7.widget.AppCompatButton;

/**
 * 带缩放的Button，文字大小同 ScaleTextView 一样缩放
 * selfScale 表示自身进行缩放，自身缩放在view的onAttachedToWindow中调用 ScaleManager.getInstance().scaleView
 */
public class ScaleButton extends AppCompatButton {

    /**
     * Set only from XML (default false). Views created in code never scale themselves.
     */
    private boolean selfScale;

    public ScaleButton(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleButton);
            selfScale = ta.getBoolean(R.styleable.ScaleButton_selfScale, false);
            ta.recycle();
        }
        // 拉伸text大小
        setTextSize(getTextSize());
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

    /**
     * A bare float size is taken as raw pixels, not sp.
     */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Every size set here goes through scaleFloat, like ScaleTextView.
        super.setTextSize(unit, ScaleManager.getInstance().scaleFloat(size));
    }
}
