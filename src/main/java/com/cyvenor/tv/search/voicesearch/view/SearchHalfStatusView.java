/*
 * Compound status view with an icon, a title and up to two buttons, which every constructor
 * inflates into itself from a layout. Callers set the status and the buttons, then call show,
 * which makes the view visible and moves focus to the left button; hide only sets it GONE. Empty
 * button text hides that button, but its click listener is still replaced.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.search.R;

public class SearchHalfStatusView extends ScaleRelativeLayout {
    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    public SearchHalfStatusView(Context context) {
        super(context);
        initViews();
    }

    public SearchHalfStatusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    public SearchHalfStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    protected void initViews() {
        // With attachToRoot true, inflate returns this view, so rootView is this and the lookups
        // below search the children just inflated.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.search_voice_half_status_layout, this, true);

        iconView = (ImageView) rootView.findViewById(R.id.search_status_icon);
        titleView = (TextView) rootView.findViewById(R.id.search_status_title);
        leftButton = (TextView) rootView.findViewById(R.id.search_status_btn_left);
        rightButton = (TextView) rootView.findViewById(R.id.search_status_btn_right);
    }

    /**
     * imageId goes straight to setImageResource; when StringUtils.isEmpty reports desc empty, the
     * title is cleared rather than keeping its old text.
     */
    public void setStatus(int imageId, String desc) {
        if (iconView != null) {
            iconView.setImageResource(imageId);
        }

        if (!StringUtils.isEmpty(desc)) {
            titleView.setText(desc);
        } else {
            titleView.setText("");
        }
    }

    public void setLeftButton(String text, OnClickListener clickListener) {
        if (!StringUtils.isEmpty(text)) {
            leftButton.setText(text);
            leftButton.setVisibility(VISIBLE);
        } else {
            leftButton.setText("");
            leftButton.setVisibility(GONE);
        }

        leftButton.setOnClickListener(clickListener);
    }

    public void setRightButton(String text, OnClickListener clickListener) {
        if (!StringUtils.isEmpty(text)) {
            rightButton.setText(text);
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(GONE);
            rightButton.setText("");
        }

        rightButton.setOnClickListener(clickListener);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus goes to the left button on every show, whichever button was used last.
        leftButton.requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
