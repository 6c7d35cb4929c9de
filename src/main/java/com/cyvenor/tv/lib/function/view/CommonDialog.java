/*
 * Configurable TV dialog with a title, messages and two buttons, set up through Builder and built
 * in one pass by the private constructor. The constructor sizes the window, then inflates either
 * the given layout or the one for the DialogType, and fills in only the non-blank texts. It also
 * wires both buttons to the listener with optional dismissal and applies backgrounds with
 * grayscale handling. show refuses to display for a finishing or destroyed Activity and swallows
 * errors thrown while showing.
 */
package com.cyvenor.tv.lib.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.R;
import com.cyvenor.tv.lib.scale.LayoutUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.lib.scale.ViewUtils;

public class CommonDialog extends BaseDialog {
    /**
     * This is the default dim behind the dialog. A Builder value of -1 keeps it.
     */
    private float dimAmount = 0.9f;

    public enum DialogType {
        TYPE_TIPS,
        TYPE_ERROR,
        TYPE_PROMPT
    }

    public interface OnDialogButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Collects options and hands them all to the private constructor in build. Most setters return
     * the Builder for chaining.
     */
    public static class Builder {
        private int layoutRes;
        private Context context;
        private DialogType type;
        private int backgroundRes;
        private Drawable positiveBackground;
        private Drawable negativeBackground;
        private Drawable splitLineBackground;
        private boolean hideTitleMsg = false;
        private boolean showNegative = true;
        /**
         * -1 means not set, and the constructor then keeps 0.9. Passing exactly -1 to setDimAmount
         * therefore also yields 0.9.
         */
        private float dimAmount = -1;
        /**
         * When true, either button dismisses the dialog after the listener has been called.
         */
        private boolean dismissOnClick = true;
        private CharSequence titleName;

        public Builder setTitleName(CharSequence titleName) {
            this.titleName = titleName;
            return this;
        }

        private CharSequence titleMessage;
        private CharSequence contentMessage;
        private CharSequence contentSubMessage;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnDialogButtonClickListener listener;
        private boolean cancelOnTouchOutside;

        public Builder(Context context, DialogType type) {
            this.context = context;
            this.type = type;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }


        public Builder setTitleMessage(CharSequence str) {
            this.titleMessage = str;
            return this;
        }

        public Builder setContentMessage(CharSequence str) {
            this.contentMessage = str;
            return this;
        }

        public Builder setContentSubMessage(CharSequence str) {
            this.contentSubMessage = str;
            return this;
        }

        public Builder setPositiveText(CharSequence str) {
            this.positiveText = str;
            return this;
        }

        public Builder setNegativeText(CharSequence str) {
            this.negativeText = str;
            return this;
        }

        public Builder setListener(OnDialogButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean touchOutSide) {
            this.cancelOnTouchOutside = touchOutSide;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Each call constructs a new dialog from the current settings, so one Builder can produce
         * several dialogs.
         */
        public CommonDialog build() {
            return new CommonDialog(context, layoutRes, type, backgroundRes,
                    positiveBackground, negativeBackground,splitLineBackground, titleName, titleMessage,
                    contentMessage, contentSubMessage, positiveText, negativeText,
                    cancelOnTouchOutside, listener, hideTitleMsg, showNegative, dismissOnClick, dimAmount);
        }

        /**
         * This makes title_msg INVISIBLE, not GONE, so its space in the layout is kept. Like
         * setShowNegative below, it returns void and cannot be chained.
         */
        public void hideTitleMessage() {
            this.hideTitleMsg = true;
        }

        /**
         * false hides the negative button with GONE, and negativeText is then never applied to it.
         */
        public void setShowNegative(boolean showNegative) {
            this.showNegative = showNegative;
        }
    }

    /**
     * initSize fills these before applyWindowParams and setContentView read them.
     */
    private int width;
    private int height;

    private OnDialogButtonClickListener listener;

    private CommonDialog(Context context, int layoutRes, DialogType type, int backgroundRes,
                         Drawable positiveBackground, Drawable negativeBackground, Drawable splitLineBackground, CharSequence titleName,
                         CharSequence titleMessage, CharSequence contentMessage,
                         CharSequence contentSubMessage, CharSequence positiveText,
                         CharSequence negativeText, boolean cancelOnTouchOutside,
                         CommonDialog.OnDialogButtonClickListener listener, boolean hideTitleMsg, boolean showNegative, boolean dismissOnClick, float dimAmount) {
        super(context);
        // This compares exactly against the Builder's -1 sentinel.
        if(dimAmount!=-1){
            this.dimAmount = dimAmount;
        }
        this.listener = listener;
        // Order matters. initSize must run before applyWindowParams, which copies width and height
        // into the window attributes. applyWindowParams calls requestWindowFeature, which Android
        // only allows before setContentView.
        initSize(context);
        applyWindowParams(cancelOnTouchOutside);
        // A zero layoutRes falls back to the layout for the dialog type.
        layoutRes = layoutRes == 0 ? layoutForType(type) : layoutRes;
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        ViewUtils.applyGrayscale(view.getBackground(), context);
        setContentView(view,
                new ViewGroup.LayoutParams(width, height));
        bindContent(view, titleName, titleMessage, contentMessage,
                contentSubMessage, positiveText, negativeText, showNegative, positiveBackground, negativeBackground, splitLineBackground, dismissOnClick);
        //set background
        if (backgroundRes != 0) {
            // This runs after bindContent, so it replaces the layout's own background, including
            // the one passed to applyGrayscale above.
            view.setBackgroundResource(backgroundRes);
        }
        if (hideTitleMsg) {
            View titleMsg = view.findViewById(R.id.title_msg);
            if (titleMsg != null) {
                titleMsg.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initSize(Context context) {
        // The width is a dimension resource scaled by ViewDrawUtils, and the height wraps the
        // content.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.lib_baseView_dialog_width);
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private View bindContent(View view, CharSequence titleName, CharSequence titleMessage,
                             CharSequence contentMessage, CharSequence contentSubMessage,
                             CharSequence positiveText, CharSequence negativeText, boolean showNegative,
                             Drawable positiveBackground, Drawable negativeBackground, Drawable splitLineBackground, boolean dismissOnClick) {
        if (view == null) {
            return null;
        }
        // A blank text leaves the layout's own text in place rather than clearing it.
        setTextIfPresent(view, R.id.title_name, titleName);
        setTextIfPresent(view, R.id.title_msg, titleMessage);
        setTextIfPresent(view, R.id.content_msg, contentMessage);
        setTextIfPresent(view, R.id.content_sub_msg, contentSubMessage);
        setButtonTextIfPresent(view, R.id.positive_btn, positiveText);

        //错误码2010206的“用户反馈”弹窗中隐藏【用户反馈】按钮
        if ("2010206".equals(contentSubMessage) && "用户反馈".equals(negativeText)) {
            // The check above matches only String values, because String.equals returns false for
            // other CharSequence types, such as a Spanned with the same characters.
            view.findViewById(R.id.negative_btn).setVisibility(View.GONE);
        } else {
            if (!showNegative) {
                view.findViewById(R.id.negative_btn).setVisibility(View.GONE);
            } else {
                setButtonTextIfPresent(view, R.id.negative_btn, negativeText);
            }
        }

        // Each layout used here must contain positive_btn and negative_btn, since both are
        // dereferenced without a null check.
        View positiveBtn = view.findViewById(R.id.positive_btn);
        View negativeBtn = view.findViewById(R.id.negative_btn);
        // The listener field is read at click time, so one set later through setListener is used.
        // dismissOnClick is fixed at construction.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPositiveClick();
                }
                if(dismissOnClick) {
                    CommonDialog.this.dismiss();
                }
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onNegativeClick();
                }
                if(dismissOnClick) {
                    CommonDialog.this.dismiss();
                }
            }
        });
        // Without a custom drawable, each button gets its own newly created drawable from
        // createButtonBackground.
        if (positiveBackground != null) {
            positiveBtn.setBackgroundDrawable(positiveBackground);
        } else {
            positiveBtn.setBackgroundDrawable(createButtonBackground());
        }
        if (negativeBackground != null) {
            negativeBtn.setBackgroundDrawable(negativeBackground);
        } else {
            negativeBtn.setBackgroundDrawable(createButtonBackground());
        }

        // Unlike the view.findViewById calls, this is the dialog's own lookup, which searches the
        // content installed by setContentView.
        View splitLineView = findViewById(R.id.split_line);
        if (null != splitLineView && null != splitLineBackground) {
            splitLineView.setBackgroundDrawable(splitLineBackground);
        }
        // This runs after setContentView, when the view already sits under the window's content
        // parents.
        LayoutUtils.applyTransparentParents(view);
        LayoutUtils.centerParentInScreen(view);
        return view;
    }

    private void applyWindowParams(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (null != window) {
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            // The decor view is made unpadded and transparent, so only the inflated layout's
            // background shows around the content.
            view.setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.CENTER;
            // This uses the dimAmount the constructor resolved before calling this method.
            window.setDimAmount(dimAmount);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Returns 0 for any type not listed. A null type makes the switch throw NullPointerException.
     */
    private int layoutForType(DialogType type) {
        int layoutId = 0;
        switch (type) {
            case TYPE_TIPS:
                layoutId = R.layout.mgtv_tips_dialog;
                break;
            case TYPE_ERROR:
                layoutId = R.layout.mgtv_error_dialog;
                break;
            case TYPE_PROMPT:
                layoutId = R.layout.mgtv_prompt_dialog;
                break;
            default:
                break;
        }

        return layoutId;
    }

    /**
     * Silently skips a missing view or blank text. The found view is cast to TextView, so the id
     * must name one.
     */
    private void setTextIfPresent(View view, int id, CharSequence text) {
        if (view == null) {
            return;
        }
        View viewId = view.findViewById(id);
        if (viewId == null) {
            return;
        }
        if (isBlank(text)) {
            return;
        }
        ((TextView) viewId).setText(text);
    }

    private void setButtonTextIfPresent(View view, int id, CharSequence text) {
        if (view == null) {
            return;
        }
        View viewId = view.findViewById(id);
        if (viewId == null) {
            return;
        }
        if (isBlank(text)) {
            return;
        }
        ((Button) viewId).setText(text);
    }

    private boolean isBlank(CharSequence text) {
        return text == null || StringUtils.isStringEmpty(text.toString());
    }

    /**
     * Replaces the listener read by both click handlers, effective from the next click.
     */
    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Calling show while the dialog is already showing does nothing.
        if (isShowing()) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
        }
        // Exceptions from super.show, such as an invalid window token, are printed and the dialog
        // stays hidden.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the dim set during construction. It has no effect if the dialog has no window.
     */
    public void setWindowDimAmount(float dimAmount) {
        if (null != getWindow()) {
            getWindow().setDimAmount(dimAmount);
        }
    }

    private Drawable createButtonBackground() {
        // The second argument is half the scaled button height, e.g. 30 for a button 60 pixels
        // tall.
        StateListDrawable drawable = ViewUtils.createStateDrawable(getContext(), ViewDrawUtils.
                scaleWidthRes(getContext(), R.dimen.lib_baseView_dialog_btn_height)
                        / 2, R.color.lib_baseView_dialog_btn_un_focus_color, true);
        ViewUtils.applyGrayscale(drawable, getContext());
        return drawable;
    }

}
