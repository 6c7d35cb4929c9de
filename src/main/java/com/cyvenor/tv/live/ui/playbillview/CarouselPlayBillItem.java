/*
 * Playbill tile for past, upcoming and time-shifted programmes: below the base elements it adds a
 * status label, a marquee title, and a time row with a background bar and a short divider.
 * setStatus stores a status code, rewrites texts, colours and the time icon, switches the base
 * mask and playing icon, and requests layout. applyFocusState then works out colours, text size
 * and icon again from that stored status whenever focus changes. layoutElements adds these
 * elements from baseZOrder + 1 upward, and at the end stretches the base stroke over the whole
 * tile.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.ImageTextElement;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * 回看 （前时移）
 *
 */
public class CarouselPlayBillItem extends BasePlayBillItem {
    /**
     * 回看，预约
     */
    private SingleLineTextElement statusElement;

    /**
     * 时间控件
     */
    private ImageTextElement timeElement;

    /**
     * 时间背景条
     */
    private ImageElement timeBgElement;

    /**
     * 竖线
     */
    private ImageElement lineTagElement;
    /**
     * title
     */
    private MarqueeTextElement titleElement;

    /**
     * 控件
     */
    private int itemWidth;
    /**
     * This is the tile height passed to setSize and given to the stroke in resizeLayout; the image
     * area uses normalHeight instead.
     */
    private int carouselItemHeight;
    /**
     * It reads the same dimension as itemWidth, so the image is as wide as the tile.
     */
    private int imageWidth;
    private int normalHeight;
    private int innerPadding;
    /**
     * 时间
     */
    private int timeHeight;
    /**
     * title 区域
     */
    private int titleAreaHeight;
    private int programTitleSize;
    private int subTitleSize;
    private int iconSize;

    /**
     * colors
     */
    private int timePartBgColor;
    /**
     * 竖线
     */
    private int lineTagColor;
    private int lineTagWidth;
    private int whiteColor;
    /**
     * 浅白色
     */
    private int shallowWhiteColor;
    /**
     * 黑
     */
    private int blackTextColor;

    /**
     * 回看
     */
    private String pastStatusText;

    /**
     * 预约
     */
    private String futureStatusText;
    /**
     * 状态
     */
    private int status = 0;

    public CarouselPlayBillItem(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_width);
        carouselItemHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_carousel_item_height);
        imageWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_width);
        normalHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_normal_height);
        titleAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_playbill_item_title_area_height);
        innerPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_inner_padding);
        programTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_program_title_size);
        subTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_sub_title_size);
        whiteColor = context.getResources().getColor(R.color.ottlive_white);
        shallowWhiteColor = context.getResources().getColor(R.color.ottlive_shallow_white);
        timeHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_playbill_carousel_item_time_height);
        iconSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_icon_size);
        timePartBgColor = context.getResources().getColor(R.color.ottlive_playbill_item_time_part_bg);
        lineTagWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_line_tag_width);
        lineTagColor = context.getResources().getColor(R.color.sdk_template_white_20);
        blackTextColor = context.getResources().getColor(R.color.sdk_template_black_90);
        pastStatusText = this.context.getString(R.string.ottlive_live_status_back);
        futureStatusText = this.context.getString(R.string.ottlive_live_status_ahead);
    }

    /**
     * Sets the image size that the base layout methods read through getImageWidth and
     * getImageHeight to place the mask, playing icon and shadow.
     */
    @Override
    protected void createElements() {
        super.createElements();

        setSize(itemWidth, carouselItemHeight);
        setImageWidth(imageWidth);
        setImageHeight(normalHeight);
        statusElement = new SingleLineTextElement();
        titleElement = new MarqueeTextElement();
        timeElement = new ImageTextElement();
        timeBgElement = new ImageElement();
        lineTagElement = new ImageElement();

        statusElement.setTextSize(subTitleSize);
        statusElement.setTextColor(shallowWhiteColor);

        titleElement.setTextSize(programTitleSize);

        timeElement.setTextSize(subTitleSize);

        timeBgElement.setFillColor(timePartBgColor);
        lineTagElement.setFillColor(lineTagColor);
        // Each new tile starts in status 0: time icon shown, white texts, and the mask and playing
        // icon visible.
        applyDefaultStatus();
        // Runs after applyDefaultStatus and keeps the initial time colour white, as set there.
        timeElement.setTextColor(whiteColor);
    }

    /**
     * resizeLayout runs after super.layoutElements, so the stroke size it sets is the one that
     * stays.
     */
    @Override
    protected void layoutElements() {
        super.layoutElements();

        layoutStatus();
        layoutTitle();
        layoutTimeBg();
        layoutTime();
        layoutLineTag();

        resizeLayout();
    }

    /**
     * The base playing icon's bottom margin grows by the time row's height.
     */
    @Override
    public int getExtraBottomSpace() {
        return timeHeight;
    }

    public void setTitle(String title) {
        titleElement.setText(title);
    }

    /**
     * 时间
     */
    public void setTime(String time) {
        timeElement.setText(time);
    }

    /**
     * Code 1 shows pastStatusText and code 2 futureStatusText; any other value goes to
     * applyDefaultStatus. Only the default path keeps the time icon and the mask and playing icon.
     * The colours set here are the unfocused ones, and applyFocusState replaces them while
     * focused. Example: setStatus(1) gives a shallow-white title and time, no icon, and a hidden
     * mask.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (this.status) {
            case 1://回看
                statusElement.setText(pastStatusText);
                clearStatusIcon();
                titleElement.setTextColor(shallowWhiteColor);
                timeElement.setTextColor(shallowWhiteColor);
                applyPlayingState(false);
                break;
            case 2://预约
                statusElement.setText(futureStatusText);
                titleElement.setTextColor(whiteColor);
                timeElement.setTextColor(shallowWhiteColor);
                clearStatusIcon();
                applyPlayingState(false);
                break;
            default://时移
                applyDefaultStatus();
                break;
        }
        requestLayout();
    }

    /**
     * Rebuilds status 0: empty status text, and a white icon decoded again from resources at
     * iconSize with innerPadding before the text. Both texts turn white, and the mask and playing
     * icon become visible.
     */
    private void applyDefaultStatus() {
        statusElement.setText("");
        //恢复icon
        timeElement.setIconWidth(iconSize);
        timeElement.setIconHeight(iconSize);
        timeElement.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ottlive_play_current_time_white));
        timeElement.setIconTextSpacing(innerPadding);
        timeElement.setTextColor(whiteColor);
        titleElement.setTextColor(whiteColor);
        applyPlayingState(true);
    }

    /**
     * 清除时间图标
     */
    private void clearStatusIcon() {
        // Zeroing the size and spacing along with the bitmap leaves no gap before the time text.
        timeElement.setIconWidth(0);
        timeElement.setIconHeight(0);
        timeElement.setBitmap((Bitmap) null);
        timeElement.setIconTextSpacing(0);
    }

    /**
     * Changes the stroke layout object in place to cover the whole tile, itemWidth by
     * carouselItemHeight, instead of the image area. It does nothing when the stroke or its layout
     * is null; invalidate redraws with the new size.
     */
    private void resizeLayout() {
        if (strokeElement != null && strokeElement.getLayout() != null) {
            ElementLayout layout = strokeElement.getLayout();
            layout.width = itemWidth;
            layout.height = carouselItemHeight;
            invalidate();
        }
    }

    /**
     * 预约 回看
     */
    private void layoutStatus() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Bottom margins add up the rows below each element: 0 for the time row, timeHeight for
        // the title, titleAreaHeight + timeHeight for the status. With 50 and 40 the status margin
        // is 90.
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(subTitleSize)
                .setMarginLeft(innerPadding)
                .setMarginBottom(titleAreaHeight + timeHeight)
                .setGravity(4);
        statusElement.setLayout(builder.build());
        statusElement.setPriority(baseZOrder + 1);
        addElement(statusElement);
    }

    /**
     * 剧目名字
     */
    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Padding keeps the marquee text innerPadding from both sides; the bottom margin equals
        // the time row's height.
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(titleAreaHeight)
                .setPaddingLeft(innerPadding).setPaddingRight(innerPadding)
                .setMarginBottom(timeHeight)
                .setGravity(4);
        titleElement.setLayout(builder.build());
        titleElement.setPriority(baseZOrder + 2);
        addElement(titleElement);
    }

    private void layoutTimeBg() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // It is as tall as the time row; applyFocusState swaps its fill colour for a white
        // gradient drawable and back.
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(timeHeight)
                .setGravity(4);
        timeBgElement.setLayout(builder.build());
        timeBgElement.setPriority(baseZOrder + 3);
        addElement(timeBgElement);
    }

    private void layoutTime() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(timeHeight)
                .setMarginLeft(innerPadding)
                .setGravity(4);
        timeElement.setLayout(builder.build());
        timeElement.setPriority(baseZOrder + 4);
        addElement(timeElement);
    }

    private void layoutLineTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The divider is half the time row high, with a bottom margin of the other half.
        // timeHeight 41 gives 20 and 20 by integer division. It is hidden while focused.
        builder.setWidth(lineTagWidth).setHeight(timeHeight / 2)
                .setMarginBottom(timeHeight / 2)
                .setGravity(4);
        lineTagElement.setLayout(builder.build());
        lineTagElement.setPriority(baseZOrder + 5);
        addElement(lineTagElement);
    }

    /**
     * When focused, the marquee starts if the title overflows and the bar changes from its fill to
     * the white gradient. The time text turns black and grows to programTitleSize, the divider
     * hides, and status 0 switches to the black time icon. Unfocusing undoes each step.
     */
    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        if (focused) {
            titleElement.startScrollIfOverflow();

            timeBgElement.setFillColor(Color.TRANSPARENT);
            timeBgElement.setDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
            timeElement.setTextColor(blackTextColor);
            statusElement.setTextColor(whiteColor);
            titleElement.setTextColor(whiteColor);
            // Focus enlarges the time text to the title size; unfocusing returns it to
            // subTitleSize.
            timeElement.setTextSize(programTitleSize);
            lineTagElement.setVisible(false);
            // Only status 0 keeps a time icon, so only it swaps bitmaps. Each swap decodes a new
            // bitmap from resources.
            if (status == 0) {
                timeElement.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ottlive_play_current_time_black));
            }
        } else {
            titleElement.stopScroll();

            timeBgElement.setFillColor(timePartBgColor);
            timeBgElement.setDrawable((Drawable) null);
            // Matches setStatus for codes 0 to 2: the time is white only for status 0, and the
            // title is shallow white only for status 1.
            timeElement.setTextColor((status == 0) ? whiteColor : shallowWhiteColor);
            statusElement.setTextColor(shallowWhiteColor);
            timeElement.setTextSize(subTitleSize);
            titleElement.setTextColor((status == 1) ? shallowWhiteColor : whiteColor);
            lineTagElement.setVisible(true);
            if (status == 0) {
                timeElement.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ottlive_play_current_time_white));
            }
        }
    }

    /**
     * Stops the marquee once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        titleElement.stopScroll();
    }
}
