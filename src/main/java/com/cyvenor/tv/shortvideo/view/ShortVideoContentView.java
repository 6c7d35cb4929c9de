/*
 * A focusable tile that adds a single-line title and a gradient shadow to what SimpleView
 * provides. initDimens scales the sizes. createElements builds the title and shadow, then sets the
 * tile size, a focus scale of 1.19 and a stroke in STROKE_OUT_RECT mode. layoutElements places the
 * shadow with size -1 by -1 and the title with a bottom margin. setElementsEnable shows or hides
 * the shadow, stroke, title and inherited background together, while setShadowElementEnable
 * toggles only the shadow.
 */
package com.cyvenor.tv.shortvideo.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.StrokeBorderElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.shortvideo.R;
import com.cyvenor.tv.shortvideo.data.provider.SourceProvider;

public class ShortVideoContentView extends SimpleView {

    private int itemWidth;
    private int itemHeight;
    private int titleHeight;
    private int titleTextSize;
    private int titleColor;
    private int contentPadding;
    private int contentMarginBottom;
    private int strokeWidth;

    private SingleLineTextElement titleElement;
    private ImageElement gradientShadowElement;
    private boolean elementsEnabled;

    public ShortVideoContentView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_topic_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_topic_item_height);
        titleTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_topic_item_sub_text_size);
        // The title element is exactly one text size tall.
        titleHeight = titleTextSize;
        titleColor = context.getResources().getColor(R.color.short_video_white);
        contentPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_topic_content_item_padding);
        contentMarginBottom = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_topic_content_item_margin_b);
        strokeWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_topic_content_item_stroke_width);
    }

    @Override
    protected void createElements() {
        super.createElements();

        titleElement = new SingleLineTextElement();
        gradientShadowElement = new ImageElement();

        titleElement.setTextSize(titleTextSize);
        titleElement.setTextColor(titleColor);
        titleElement.setEllipsizeMode(1);
        titleElement.setAlignment(1);

        // The shadow shows a placeholder drawable from SourceProvider, built with the inherited
        // context.
        gradientShadowElement.setPlaceholder(SourceProvider.getInstance().provideShadowDrawable(context));

        // The size, scale and stroke are set after super.createElements, which is where the
        // inherited strokeElement used below comes from.
        setSize(itemWidth, itemHeight);
        setFocusScale(1.19f);
        setStrokeWidth(strokeWidth);
        strokeElement.setBorderMode(StrokeBorderElement.BorderMode.STROKE_OUT_RECT);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();

        // The shadow (priority 1) is added before the title (priority 2), both after whatever
        // super.layoutElements adds.
        layoutStroke();
        layoutTitle();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Places gradientShadowElement, not the stroke element; the stroke is configured in createElements.
     */
    private void layoutStroke() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(-1).setHeight(-1);
        gradientShadowElement.setLayout(builder.build());
        gradientShadowElement.setPriority(1);
        addElement(gradientShadowElement);
    }

    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title spans the full item width with equal left and right padding. This leaves
        // itemWidth minus two paddings for the text before ellipsize mode 1 applies.
        builder.setWidth(itemWidth).setHeight(titleHeight)
                .setGravity(4)
                .setPaddingLeft(contentPadding).setPaddingRight(contentPadding)
                .setMarginBottom(contentMarginBottom);

        titleElement.setLayout(builder.build());
        titleElement.setPriority(2);
        addElement(titleElement);
    }

    public void setTitle(String title) {
        titleElement.setText(title);
    }

    public boolean isElementsEnabled() {
        return elementsEnabled;
    }

    /**
     * All four elements follow the flag together. The flag itself is only a record for
     * isElementsEnabled: setShadowElementEnable can later change the shadow alone without updating
     * it.
     */
    public void setElementsEnable(boolean elementsEnabled) {
        this.elementsEnabled = elementsEnabled;

        gradientShadowElement.setVisible(elementsEnabled);
        strokeElement.setVisible(elementsEnabled);
        titleElement.setVisible(elementsEnabled);
        backgroundElement.setVisible(elementsEnabled);

        invalidate();
    }

    public void setShadowElementEnable(boolean enabled) {
        gradientShadowElement.setVisible(enabled);
        invalidate();
    }

}
