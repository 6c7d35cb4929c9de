/*
 * Base panel that acts as click and focus listener for its children and records in focusedView the
 * last child reported as gaining focus, which subclasses read when handling keys.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;

/**
 * @Description: 搜索面板基类，记录获得焦点的子View
 */
public abstract class SlideableSearchPanel extends ScaleRelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
    protected final Handler handler = new Handler();
    protected View focusedView;

    private final Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    public SlideableSearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(emptyTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Losing focus keeps the previous value, so focusedView can point at a view that no
            // longer has focus; SearchInputPanel refreshes it with findFocus before handling keys.
            focusedView = v;
        }
    }
}
