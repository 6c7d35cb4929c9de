/*
 * Builds a full-screen status panel from a layout, adds it to the supplied container during
 * construction, and lets callers fill in a top tip, a message, a sub-message and two buttons. The
 * panel starts GONE and stays attached, and show and hide only toggle its visibility, so the
 * setters work whether the panel is showing or not. Each content and button setter hides its view
 * when given empty text, so only the parts in use take space.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.search.R;

public class FullStatusController {
    /**
     * Parent that receives the inflated panel; the positive button's focus listener also reads it.
     */
    private ViewGroup container;
    private View rootView;
    private TextView topTipView;
    private TextView contentMsgView;
    private TextView contentSubMsgView;
    private TextView positiveButton;
    private TextView negativeButton;
    private Context context;

    public FullStatusController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent so nothing is attached yet; the MATCH_PARENT params passed
        // to addView below decide the panel's size in the container.
        rootView = LayoutInflater.from(context).inflate(R.layout.search_voice_full_screen_layout, null);

        topTipView = (TextView) rootView.findViewById(R.id.full_status_top_tip_tv);
        contentMsgView = (TextView) rootView.findViewById(R.id.full_status_content_msg_tv);
        contentSubMsgView = (TextView) rootView.findViewById(R.id.full_status_content_sub_msg_tv);
        positiveButton = (TextView) rootView.findViewById(R.id.full_status_positive_bt);
        negativeButton = (TextView) rootView.findViewById(R.id.full_status_negative_bt);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // Hidden before it is added, so the panel does not appear until show is called.
        rootView.setVisibility(View.GONE);
        container.addView(rootView, params);
    }

    public void setTopTipVisible(boolean visible) {
        if (visible) {
            topTipView.setVisibility(View.VISIBLE);
        } else {
            topTipView.setVisibility(View.GONE);
        }
    }

    public void setContent(String msg, String subMsg) {
        if (!StringUtils.isEmpty(msg)) {
            contentMsgView.setText(msg);
            contentMsgView.setVisibility(View.VISIBLE);
        } else {
            // Text is cleared as well as hidden, so a reused panel keeps no leftover message.
            contentMsgView.setText("");
            contentMsgView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(subMsg)) {
            contentSubMsgView.setText(subMsg);
            contentSubMsgView.setVisibility(View.VISIBLE);
        } else {
            contentSubMsgView.setText("");
            contentSubMsgView.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
        } else {
            positiveButton.setVisibility(View.GONE);
            positiveButton.setText("");
        }

        // The listener is set even when the button is hidden, and passing null removes any earlier
        // one.
        positiveButton.setOnClickListener(listener);
        // Each call installs a new focus listener that replaces the previous one.
        positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    View focusView = container.getFocusedChild();
                }
            }
        });
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (!StringUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
        } else {
            negativeButton.setVisibility(View.GONE);
            negativeButton.setText("");
        }
        negativeButton.setOnClickListener(listener);
    }

    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (positiveButton != null) {
            // Each show moves focus to the positive button, not to whichever view held it before.
            positiveButton.requestFocus();
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }
}
