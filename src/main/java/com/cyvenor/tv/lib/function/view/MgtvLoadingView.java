/*
 * Loading indicator whose three constructors all inflate layout_data_loading into this view, look
 * up the text and progress bar, and then run setProgressTint. show and hide only switch visibility
 * between VISIBLE and GONE. setTitle ignores empty titles, so the current text stays.
 */
package com.cyvenor.tv.lib.function.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.R;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.whitelist.ContextWhitelist;
import com.cyvenor.tv.lib.scale.ViewUtils;

public class MgtvLoadingView extends ScaleRelativeLayout {
    private TextView titleView;
    private ProgressBar progressBar;

    public MgtvLoadingView(Context context) {
        super(context);
        initViews();
    }

    public MgtvLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MgtvLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children here, so the findViewById calls
        // below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_data_loading, this);
        titleView = findViewById(R.id.loading_text);
        progressBar = findViewById(R.id.loading_icon);
        setProgressTint(ContextWhitelist.getInstance().isAllowed(getContext()));
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        if (titleView != null && !StringUtils.isStringEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 对gif图进行置灰处理
     */
    public void setProgressTint(boolean enabled) {
        if (progressBar != null && getContext() != null) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            // If the bar has no indeterminate drawable, loading_data_anim is used. The drawable is
            // then set back on the bar and the view is redrawn.
            if (drawable == null) {
                drawable = getContext().getResources().getDrawable(R.drawable.loading_data_anim);
            }
            ViewUtils.applyGrayscale(drawable, getContext());
            progressBar.setIndeterminateDrawable(drawable);
            invalidate();
        }
    }


}
