/*
 * Text view that converts its text size and line spacing from 1920x1080 reference values to the
 * current screen. If selfScale is set in the layout, it also scales its own size, margins and
 * padding once on first attach. The constructor passes the current text size back through the
 * overridden setter, which scales it.
 */
package com.cyvenor.tv.lib.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 带缩放的TextView
 * selfScale 表示自身进行缩放，自身缩放在view的onAttachedToWindow中调用 ScaleManager.getInstance().scaleView
 */
public class ScaleTextView extends AppCompatTextView {
    private boolean selfScale;

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ScaleTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    @SuppressLint("NewApi")
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleTextView);
            selfScale = ta.getBoolean(R.styleable.ScaleTextView_selfScale, false);
            ta.recycle();
        }
        // 拉伸text大小
        setTextSize(getTextSize());
        // The getters used here need API 16. Extra spacing loses its fraction and is then scaled
        // by the height ratio, while the multiplier is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            float attrSpace = getLineSpacingExtra();
            float attrMul = getLineSpacingMultiplier();
            setLineSpacing(ScaleManager.getInstance().scaleHeight((int) attrSpace), attrMul);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared first, so a later re-attach does not scale already scaled values
        // again.
        if (selfScale) {
            selfScale = false;
            ScaleManager.getInstance().scaleView(this);
        }
    }

    @Override
    public void setTextSize(float size) {
        // Every size, in any unit, goes through scaleFloat, so callers pass reference-screen
        // values.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // If scaling throws, the unscaled size is applied.
        try {
            size = ScaleManager.getInstance().scaleFloat(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setTextSize(unit, size);
    }
}
