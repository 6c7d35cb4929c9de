/*
 * Builds a tile from the parent SimpleView's image plus a one-line scrolling title. initDimens
 * scales every size and loads the two text colours. createElements then uses those values to
 * configure the title, the tile size, the image size, the stroke area, the corner radius and the
 * circle shadow, so it depends on initDimens having run first. layoutElements attaches the title.
 * applyFocusState swaps the title colour and starts or stops its scrolling, and detaching from the
 * window stops the scrolling as well.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/*
  圆形无角标图片标题View
 */

public class TitleOutCircleView extends SimpleView {
    /**
     * Null until createElements runs, so setTitle, applyFocusState and onDetachedFromWindow all
     * need the elements created first.
     */
    private MarqueeTextElement titleView;

    private int itemWidth;
    private int itemHeight;
    private int imageHeight;
    private int textAreaHeight;
    private int textSize;
    private int radius;

    private int unfocusedColor;
    private int focusedColor;

    public TitleOutCircleView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        // Widths and the radius use scaleWidthRes, and heights use scaleHeightRes; textSize below
        // is scaled by width too.
        radius = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_circle_item_radius);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_circle_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_circle_item_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_circle_item_image_height);

        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_circle_item_text_area_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);

        unfocusedColor = context.getResources().getColor(R.color.sdk_template_white_80);
        focusedColor = context.getResources().getColor(R.color.sdk_template_white);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleView = new MarqueeTextElement();
        titleView.setTextSize(textSize);
        titleView.setTextColor(unfocusedColor);
        titleView.setMaxLines(1);

        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(imageHeight);
        // The stroke area covers only the image, itemWidth by imageHeight. For example, with
        // itemHeight 260 and imageHeight 200, the lower 60 of the tile lies outside it.
        setStrokeAreaSize(itemWidth, imageHeight);
        setRadius(radius);
        setStrokeShadowDrawable(TemplateDrawables.getInstance().getCircleShadow(context));

    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutTitle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title box spans the full item width and is textAreaHeight tall, on layer order 1.
        builder.setWidth(itemWidth).setHeight(textAreaHeight).setGravity(4);
        titleView.setLayout(builder.build());
        titleView.setLayerOrder(1);
        addElement(titleView);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        titleView.setTextColor(focused ? focusedColor : unfocusedColor);
        if (focused) {
            // Scrolling runs only while the tile is focused, and losing focus stops it.
            titleView.startScrollIfOverflow();
        } else {
            titleView.stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scrolling so that a title focused at detach time leaves no scroll running.
        titleView.stopScroll();
    }
}
