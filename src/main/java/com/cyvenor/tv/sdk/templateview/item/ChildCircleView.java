/*
 * Draws a circular tile for the children's area: a disc image with a placeholder disc behind it, a
 * ring, and a rounded text band holding a marquee title at the bottom. initDimens reads every size
 * and color from resources. createElements builds and styles the elements and sets the base view's
 * sizes. layoutElements and layoutShadow then give each element a layout and add it. Both draw
 * listeners share one clipRect and overwrite it right before clipping, so neither image draws into
 * the text band. Focus changes swap the band and title colors and start or stop the marquee. A
 * non-null image hides the placeholder disc until releaseElements shows it again.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.StrokeBorderElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * 亲子乐园圆盘样式
 */
public class ChildCircleView extends SimpleView {

    /**
     * 附随文字
     */
    private MarqueeTextElement titleElement;
    /**
     * 文字破圆背景
     */
    private ImageElement textBackgroundElement;
    /**
     * 圆盘占位图
     */
    private ImageElement discPlaceholderElement;
    /**
     * 焦点圆环
     */
    private StrokeBorderElement ringElement;


    /**
     * Outer size of the tile. itemWidth also sets the horizontal centering of the text band and
     * the corner radius of the ring and the placeholder.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Height given to the base image. The gap itemHeight - imageHeight is combined with
     * textAreaHeight to work out the placeholder's clip height.
     */
    private int imageHeight;
    private int textBackgroundRadius;
    private int textAreaPadding;

    private int textSize;
    private int textAreaWidth; // 文字区域的宽度
    private int textAreaHeight;// 文字区域的高度

    /**
     * Title and band colors come in unfocused and focused pairs, and applyFocusState switches
     * between them.
     */
    private int titleColor;
    private int focusedTitleColor;
    private int backgroundColor;
    private int focusedBackgroundColor;
    /**
     * Height of the stroke area passed to setStrokeAreaSize; the shadow drawable is aligned within
     * it.
     */
    private int shadowAreaHeight;

    /**
     * Size of the placeholder disc and the ring. Both values read the item-width resource, one
     * scaled by width and one by height.
     */
    private int placeWidth;
    private int placeHeight;
    private int placeMarginTop;

    public ChildCircleView(Context context) {
        super(context);
    }

    /**
     * Shared by both draw listeners. Each listener sets it just before clipping, so whatever value
     * it held before never matters.
     */
    private RectF clipRect = new RectF();

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        // The four shadow paddings are inherited fields. They are read as plain pixel offsets,
        // while the other sizes here go through ViewDrawUtils scaling.
        shadowPaddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_child_circle_shadow_padding_left);
        shadowPaddingTop = context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_child_circle_shadow_padding_top);
        shadowPaddingRight = context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_child_circle_shadow_padding_right);
        shadowPaddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_child_circle_shadow_padding_bottom);
        textBackgroundRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_radius);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_child_circle_item_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_child_circle_image_height);

        textAreaWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_text_area_width);
        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_child_circle_text_area_height);

        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_text_size);

        titleColor = context.getResources().getColor(R.color.sdk_template_white);
        focusedTitleColor = context.getResources().getColor(R.color.sdk_template_black_90);

        backgroundColor = context.getResources().getColor(R.color.sdk_template_white_10);
        focusedBackgroundColor = context.getResources().getColor(R.color.sdk_template_white);

        shadowAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_child_circle_shadow_area_height);

        placeWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_item_width);
        placeHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_child_circle_item_width);
        placeMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_child_circle_place_area_margin_top);
        textAreaPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_text_area_padding);
    }

    @Override
    public void setBackgroundImage(Drawable drawable) {
        // A null drawable leaves the placeholder's visibility unchanged. Only releaseElements
        // makes the placeholder visible again.
        if (drawable != null) { //有图时隐藏圆盘占位图
            discPlaceholderElement.setVisible(false);
        }
        super.setBackgroundImage(drawable);
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        // Same rule as the Drawable overload.
        if (bitmap != null) { //有图时隐藏圆盘占位图
            discPlaceholderElement.setVisible(false);
        }
        super.setBackgroundImage(bitmap);
    }

    @Override
    protected void createElements() {
        super.createElements();
        // Clips the base image to the disc width and to the height above the text band. For
        // example, itemHeight 300 and textAreaHeight 60 give a clip 240 tall.
        backgroundElement.setDrawListener(new ImageElement.DrawListener() {
            @Override
            public void onDraw(@NonNull Canvas canvas) {
                clipRect.set(new RectF(0, 0, placeWidth, itemHeight - textAreaHeight));
                canvas.clipRect(clipRect);
            }
        });
        titleElement = new MarqueeTextElement();
        textBackgroundElement = new ImageElement();

        discPlaceholderElement = new ImageElement();
        // The placeholder disc gets its own clip height, worked out from placeHeight rather than
        // from itemHeight.
        discPlaceholderElement.setDrawListener(new ImageElement.DrawListener() {
            @Override
            public void onDraw(@NonNull Canvas canvas) {
                // itemHeight - imageHeight is the space under the image, and textAreaHeight minus
                // that is how far the text band overlaps the disc, e.g. 240 - (60 - (300 - 260)) =
                // 220.
                clipRect.set(new RectF(0, 0, placeWidth, placeHeight - (textAreaHeight - (itemHeight - imageHeight))));
                canvas.clipRect(clipRect);
            }
        });

        ringElement = new StrokeBorderElement();
        titleElement.setTextSize(textSize);
        titleElement.setTextColor(titleColor);
        titleElement.setAlignment(1);
        textBackgroundElement.setFillColor(backgroundColor);
        textBackgroundElement.setCornerRadius(textBackgroundRadius);

        ringElement.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        // A corner radius of half the width fully rounds the ring and the placeholder. For
        // example, 240 wide gives a radius of 120.
        ringElement.setCornerRadius(itemWidth / 2);
        ringElement.setStrokeColor(titleColor);

        discPlaceholderElement.setCornerRadius(itemWidth / 2);
        discPlaceholderElement.setPlaceholder(TemplateDrawables.getInstance().getDefaultImage(context));

        // The base view gets the whole tile size but an image height shorter than the tile. The
        // base stroke width is set to zero and its place drawable is cleared, and the stroke area
        // uses shadowAreaHeight with the child-circle shadow drawable.
        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(imageHeight);
        setStrokeWidth(0);
        setPlaceDrawable(null);
        setStrokeAreaSize(itemWidth, shadowAreaHeight);
        setStrokeShadowDrawable(TemplateDrawables.getInstance().getChildCircleShadow(context));
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // Order of adds here: placeholder (priority 1), text band (2), title (3). The ring
        // (priority 0) is added from layoutShadow instead.
        layoutBackground();
        setupBackgroundElement();
        setupTitleElement();
        //阴影对齐图片底部
        ElementLayout eLayout = shadowElement.getLayout();
        if (eLayout != null) {
            // Gravity is changed on the existing layout, so measure runs again to apply it.
            // Without a layout, the shadow is left untouched.
            eLayout.gravity = 4;
            shadowElement.measure();
        }
    }

    @Override
    protected void layoutShadow() {
        // The ring is laid out after the base shadow. It uses the same size and top margin as the
        // placeholder, so the two line up.
        super.layoutShadow();
        layoutStroke();
    }

    /**
     * 设置圆盘占位图的params
     */
    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(placeWidth)
                .setHeight(placeHeight)
                .setMarginTop(placeMarginTop);
        discPlaceholderElement.setLayout(builder.build());
        discPlaceholderElement.setPriority(1);
        addElement(discPlaceholderElement);
    }

    /**
     * 分别设置focusStroke的params
     */
    private void layoutStroke() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(placeWidth)
                .setHeight(placeHeight)
                .setMarginTop(placeMarginTop);
        ringElement.setLayout(builder.build());
        ringElement.setPriority(0);
        addElement(ringElement);
    }

    /**
     * 分别设置背景容器的params
     */
    private void setupBackgroundElement() {
        // A left margin of (itemWidth - textAreaWidth) / 2 centers the band, e.g. (240 - 200) / 2
        // = 20. When the difference is odd, integer division drops the half pixel.
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(textAreaWidth)
                .setHeight(textAreaHeight)
                .setMarginLeft((itemWidth - textAreaWidth) / 2)
                .setGravity(4);
        textBackgroundElement.setLayout(builder.build());
        textBackgroundElement.setPriority(2);
        addElement(textBackgroundElement);
    }

    /**
     * 分别设置titleView的params
     */
    private void setupTitleElement() {
        // Uses the same box as the band so the title sits on top of it. textAreaPadding on both
        // sides narrows the space the marquee has before its text overflows.
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(textAreaWidth)
                .setHeight(textAreaHeight)
                .setMarginLeft((itemWidth - textAreaWidth) / 2)
                .setPaddingLeft(textAreaPadding)
                .setPaddingRight(textAreaPadding)
                .setGravity(4);

        titleElement.setLayout(builder.build());
        titleElement.setPriority(3);
        addElement(titleElement);
    }

    /**
     * 设置附随文字
     */
    public void setTitle(String text) {
        // Needs createElements to have run first; titleElement is null before that.
        titleElement.setText(text);
    }

    @Override
    public void releaseElements() {
        super.releaseElements();
        // Brings back the placeholder that a non-null image hid, so the disc shows until a new
        // image is set.
        discPlaceholderElement.setVisible(true);
    }

    /**
     * 设置状态
     */
    @Override
    protected void applyFocusState(boolean gainFocus) {
        super.applyFocusState(gainFocus);
        // Focus uses the focused band fill and title color; losing focus restores the pair set in
        // createElements.
        textBackgroundElement.setFillColor(gainFocus ? focusedBackgroundColor
                : backgroundColor);
        titleElement.setTextColor(gainFocus ? focusedTitleColor : titleColor);
        // 聚焦时开始滚动，失去焦点后停止滚动
        if (gainFocus) {
            titleElement.startScrollIfOverflow();
        } else {
            titleElement.stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the marquee when the view is detached, so scrolling started by focus does not keep
        // running after the view leaves the window.
        titleElement.stopScroll();
    }
}
