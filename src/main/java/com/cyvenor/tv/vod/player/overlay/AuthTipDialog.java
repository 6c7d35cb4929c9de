/*
 * Shows a centered, fixed-width modal tip with a message and up to two buttons, each with an
 * optional summary line. The constructor sizes and styles the window, inflates the layout and
 * caches its views. Callers then pass the text and ButtonInfo entries to bindContent and register
 * a ButtonClickListener. A button click reports that entry's clickCode to the listener and
 * dismisses the dialog. A button's text scrolls as a marquee while it has focus.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.function.view.BaseDialog;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.MarqueeUtils;
import com.cyvenor.tv.vod.R;

import java.util.List;

public class AuthTipDialog extends BaseDialog implements View.OnFocusChangeListener {
    private int dialogWidth;
    private int dialogHeight;

    private TextView contentText;
    private TextView button1;
    private TextView button2;
    private TextView summary1;
    private TextView summary2;

    private View area1;
    private View area2;

    /**
     * Dim behind the dialog, applied by applyWindowStyle; on the 0 to 1 scale, 0.9 darkens the
     * player underneath almost fully.
     */
    private float dimAmount = 0.9f;

    /**
     * Read when a button is clicked, not when it is bound, so setting it after bindContent still
     * takes effect.
     */
    private ButtonClickListener buttonClickListener;

    public interface ButtonClickListener {
        void onButtonClick(String clickCode);
    }

    /**
     * Data for one button: its label, an optional summary, and the code passed back on click.
     * focusRequested is set only through requestFocusOnShow and read only by bindButton.
     */
    public static class ButtonInfo {
        private String title;
        private String summary;
        private String clickCode;
        private boolean focusRequested;

        public ButtonInfo(String title, String summary, String clickCode) {
            this.title = title;
            this.summary = summary;
            this.clickCode = clickCode;
        }

        public void requestFocusOnShow() {
            focusRequested = true;
        }
    }

    public AuthTipDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Does nothing when content is empty, and the buttons are then left unbound. Only the first
     * two entries are used and any others are ignored. With one entry the second area is hidden.
     * With none, the second area is hidden and the first keeps its layout visibility.
     */
    public void bindContent(@NonNull String content, @NonNull final List<ButtonInfo> buttons) {
        if (StringUtils.isEmpty(content)) {
            return;
        }

        contentText.setText(content);

        if (buttons.size() > 0) {
            area1.setVisibility(View.VISIBLE);
            bindButton(button1, summary1, buttons.get(0));
        }
        if (buttons.size() > 1) {
            area2.setVisibility(View.VISIBLE);
            bindButton(button2, summary2, buttons.get(1));
        } else {
            area2.setVisibility(View.GONE);
        }
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Both buttons share this listener, so only the button that has focus scrolls its label, and
     * it stops when focus moves away.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (hasFocus) {
                MarqueeUtils.startMarquee(text);
            } else {
                MarqueeUtils.stopMarquee(text);
            }
        }
    }

    private void initViews(@NonNull Context context) {
        // computeSize runs first because applyWindowStyle copies dialogWidth into the window
        // attributes. Both run before setContentView because Android requires window features to
        // be requested before content is added.
        computeSize(context);
        applyWindowStyle();

        // The layout is inflated without a parent, so the window attributes set above decide the
        // dialog's size.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.vodplayer_auth_tip_dialog, null, false);
        contentText = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_context);
        button1 = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_btn1);
        button2 = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_btn2);
        summary1 = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_summary1);
        summary2 = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_summary2);
        area1 = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_area_1);
        area2 = contentView.findViewById(R.id.vodplayer_auth_tip_dialog_area_2);

        button1.setOnFocusChangeListener(this);
        button2.setOnFocusChangeListener(this);

        setContentView(contentView);
    }

    private void bindButton(@NonNull final TextView button, @NonNull final TextView summary, @NonNull final ButtonInfo info) {
        // An entry with no title is skipped entirely: the button gets no text, no click listener
        // and no focus, and its summary is not set.
        if (StringUtils.isEmpty(info.title)) {
            return;
        }

        button.setText(info.title);
        // The anonymous listener captures this ButtonInfo, so each button reports its own
        // clickCode. The listener is notified before the dialog is dismissed.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(info.clickCode);
                }
                dismiss();
            }
        });
        if (info.focusRequested) {
            // Focus is requested from a posted runnable so that it runs after the current binding
            // work. If both entries request focus, button2's request is posted last, runs last and
            // keeps the focus.
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.requestFocus();
                }
            });
        }

        // An empty summary leaves the summary view's existing text unchanged.
        if (StringUtils.isEmpty(info.summary)) {
            return;
        }

        summary.setText(info.summary);
    }

    private void computeSize(Context context) {
        dialogWidth = ScaleManager.getInstance().scaleWidth(context.getResources().getDimensionPixelSize(R.dimen.vodplayer_auth_tip_dialog_width));
        // Only the width is fixed. It comes from a dimension resource passed through
        // ScaleManager's width scaling, and the height follows the content.
        dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void applyWindowStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window w = getWindow();
        // Without a window, nothing is styled, and the dialog keeps its default size and dim.
        if (w == null) {
            return;
        }

        View decorView = w.getDecorView();
        // With the decor padding and background removed, the inflated layout's own background
        // forms the visible edge of the dialog.
        decorView.setPadding(0, 0, 0, 0);
        decorView.setBackgroundColor(Color.TRANSPARENT);

        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        lp.gravity = Gravity.CENTER;

        w.setDimAmount(dimAmount);
        w.setAttributes(lp);
    }

}
