/*
 * Draws a single line of text over the SimpleView background: one ellipsized, horizontally centred
 * text element fills the view inside left and right padding. The normal and focused backgrounds
 * can each be a colour or a drawable. The setters store them, and applyFocusState chooses between
 * them on every focus or hover change. A non-transparent colour takes precedence over a drawable
 * for the same state.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;

public class SimpleTextView extends SimpleView {
    private int textColor;
    private int textSize;
    private int textPadding;
    private Drawable backgroundDrawableNormal;
    private Drawable backgroundDrawableFocused;
    private int backgroundColorNormal;
    private int backgroundColorFocused;

    private SingleLineTextElement textElement;

    public SimpleTextView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        textColor = context.getResources().getColor(R.color.sdk_template_white);
        textSize = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_normal_text_size);
        textPadding = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_normal_text_padding);
    }

    @Override
    protected void createElements() {
        super.createElements();
        textElement = new SingleLineTextElement();
        textElement.setTextSize(textSize);
        textElement.setTextColor(textColor);
        textElement.setEllipsizeMode(1);
        textElement.setAlignment(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutText();
    }

    public void setTextSize(int textSize) {
        // The field is stored and also pushed to the existing element, because the element was
        // configured in createElements and would not otherwise see the change.
        this.textSize = textSize;
        textElement.setTextSize(this.textSize);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textElement.setTextColor(this.textColor);
    }

    public void setTitle(String text) {
        textElement.setText(text);
    }

    public void setBackgroundDrawableNormal(Drawable backgroundDrawableNormal) {
        this.backgroundDrawableNormal = backgroundDrawableNormal;
        // The normal drawable is applied at once, while the focused drawable and focused colour
        // are only stored and take effect on the next focus change.
        setBackgroundImage(backgroundDrawableNormal);
    }

    public void setBackgroundDrawableFocused(Drawable backgroundDrawableFocused) {
        this.backgroundDrawableFocused = backgroundDrawableFocused;
    }

    public void setBackgroundColorNormal(int backgroundColorNormal) {
        this.backgroundColorNormal = backgroundColorNormal;
        setBackgroundColor(backgroundColorNormal);
    }

    public void setBackgroundColorFocused(int backgroundColorFocused) {
        this.backgroundColorFocused = backgroundColorFocused;
    }

    public void setBackgroundColors(int backgroundColorNormal, int backgroundColorFocused) {
        this.backgroundColorNormal = backgroundColorNormal;
        this.backgroundColorFocused = backgroundColorFocused;
        // Applies whichever colour matches the current focus, so the change shows without waiting
        // for a focus event.
        setBackgroundColor(hasFocus() ? this.backgroundColorFocused : this.backgroundColorNormal);
        invalidate();
    }

    private void layoutText() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setPaddingLeft(textPadding).setPaddingRight(textPadding);
        textElement.setLayout(builder.build());
        // Gets a higher priority than the background and shadow elements, which use 0.
        textElement.setPriority(1);
        addElement(textElement);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        // Color.TRANSPARENT is 0, so a colour that was never set counts as absent and the drawable
        // for that state is tried instead. If neither is set, the background is left as it was.
        if (focused) {
            //颜色
            if (backgroundColorFocused != Color.TRANSPARENT) {
                setBackgroundColor(backgroundColorFocused);
            } else if (backgroundDrawableFocused != null) {
                //图片
                setBackgroundColor(Color.TRANSPARENT);
                // The fill colour was just set to transparent, so a colour applied for the other
                // state is cleared before the drawable is set.
                setBackgroundImage(backgroundDrawableFocused);
            }
        } else {
            //颜色
            if (backgroundColorNormal != Color.TRANSPARENT) {
                setBackgroundColor(backgroundColorNormal);
            } else if (backgroundDrawableNormal != null) {
                //图片
                setBackgroundColor(Color.TRANSPARENT);
                setBackgroundImage(backgroundDrawableNormal);
            }
        }
    }
}
