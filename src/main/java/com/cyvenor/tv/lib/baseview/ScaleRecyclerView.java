package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

/**
 * 带缩放的RecyclerView
 * selfScale 表示自身进行缩放，自身缩放在view的onAttachedToWindow中调用 ScaleManager.getInstance().scaleView
 */
public class ScaleRecyclerView extends RecyclerView {

    /**
     * Set only from XML (default false). Views created in code never scale themselves.
     */
    private boolean selfScale;

    private boolean hoverEnabled = true;
    private boolean hoverFocus;

    public ScaleRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public ScaleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScaleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleRecyclerView);
            selfScale = ta.getBoolean(R.styleable.ScaleRecyclerView_selfScale, false);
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

    /**
     * Mouse hover: with hoverEnabled false the list ignores hover events; with hoverFocus true the
     * item under the pointer takes focus.
     */
    public void setHoverAbility(boolean hoverEnabled, boolean hoverFocus) {
        this.hoverEnabled = hoverEnabled;
        this.hoverFocus = hoverFocus;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (!hoverEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (hoverFocus && (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE)) {
            View child = findChildViewUnder(event.getX(), event.getY());
            if (child != null && !child.hasFocus()) {
                child.requestFocus();
            }
        }
        return super.dispatchHoverEvent(event);
    }
}
