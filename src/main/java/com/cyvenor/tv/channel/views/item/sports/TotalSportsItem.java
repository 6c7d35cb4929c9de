/*
 * Draws a fixed-size tile holding an icon and a single-line title, with one background when idle
 * and another when focused. initDimens loads the scaled sizes, the title string and the drawables.
 * createElements builds the two elements from those values, so it depends on initDimens having run
 * first. layoutElements places both elements at the same top margin, and applyFocusState swaps the
 * background; setTitle and setIcon replace the default title and icon afterwards.
 */
package com.cyvenor.tv.channel.views.item.sports;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

/**
 * 体育频道的“全部赛事”条目
 */
public class TotalSportsItem extends SimpleView {

    /**
     * 文字大小
     */
    private int titleTextSize;

    /**
     * 文字颜色
     */
    private int titleColor;

    /**
     * 控件宽度
     */
    private int itemWidth;

    /**
     * 控件高度
     */
    private int itemHeight;

    /**
     * icon宽高
     */
    private int iconSize;

    /**
     * icon距离顶部区域。
     */
    private int iconMarginTop;

    /**
     * icon距离左侧区域。
     */
    private int iconMarginLeft;

    /**
     * 文字的左边距
     */
    private int titleMarginLeft;

    /**
     * 文字区域宽度
     */
    private int titleWidth;

    /**
     * 标题
     */
    private String titleText;

    private SingleLineTextElement titleElement;

    private ImageElement iconElement;

    private Drawable iconDrawable;

    private Drawable normalBackground;

    private Drawable focusedBackground;

    private final float focusScale = 1.05F;

    public TotalSportsItem(Context context) {
        super(context);
        setFocusScale(focusScale);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        titleColor = context.getResources().getColor(R.color.sdk_template_white);
        // Widths use scaleWidthRes and vertical sizes use scaleHeightRes; the icon size and both
        // left margins also use scaleHeightRes, the same factor as the item height.
        titleTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_item_total_text_size);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_total_item_height);

        iconSize = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_total_img_size);
        iconMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_total_margin_top);
        titleMarginLeft = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_total_text_margin_left);
        titleWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_item_total_text_width);
        iconMarginLeft = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_total_img_margin_left);

        titleText = getResources().getString(R.string.channel_sports_all_game);
        iconDrawable = getResources().getDrawable(R.drawable.channel_sport_all_icon);
        normalBackground = getResources().getDrawable(R.drawable.channel_sport_all_item_bg);
        // Built in code rather than loaded from a resource, unlike the normal background.
        focusedBackground = ViewHelper.createGradientRoundRectDrawable(getContext(), 0);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleElement = new SingleLineTextElement();
        titleElement.setTextSize(titleTextSize);
        titleElement.setTextColor(titleColor);
        titleElement.setEllipsizeMode(1);
        // layoutTitle replaces this alignment with CENTER_HORIZONTAL each time the title is
        // laid out.
        titleElement.setAlignment(1);
        // Sets the default title from resources; setTitle can replace it later.
        titleElement.setText(titleText);

        iconElement = new ImageElement();
        iconElement.setDrawable(iconDrawable);
        // The size, zero stroke and idle background of the whole item are set here once, after
        // both elements are created.
        setSize(itemWidth, itemHeight);
        setStrokeWidth(0);
        setBackgroundImage(normalBackground);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutTitle();
        layoutIcon();
    }

    /**
     * 布局标题文字
     */
    private void layoutTitle() {
        ElementLayout.Builder textLayoutBuilder = new ElementLayout.Builder();
        // The text box is exactly one text size tall and shares the icon's top margin, so the top
        // of the title lines up with the top of the icon.
        textLayoutBuilder.setWidth(titleWidth).setHeight(titleTextSize).setMarginLeft(titleMarginLeft).setMarginTop(iconMarginTop);
        titleElement.setLayout(textLayoutBuilder.build());
        titleElement.setAlignment(android.view.Gravity.CENTER_HORIZONTAL);
        titleElement.setPriority(1);
        addElement(titleElement);
    }

    /**
     * 布局图标
     */
    private void layoutIcon() {
        ElementLayout.Builder iconLayoutBuilder = new ElementLayout.Builder();
        // The icon is a square of iconSize, placed at iconMarginLeft with the same top margin as
        // the title.
        iconLayoutBuilder.setWidth(iconSize).setHeight(iconSize).setMarginLeft(iconMarginLeft).setMarginTop(iconMarginTop);
        iconElement.setLayout(iconLayoutBuilder.build());
        iconElement.setPriority(2);
        addElement(iconElement);
    }

    /**
     * Needs createElements to have run; before that titleElement is null and this throws
     * NullPointerException.
     */
    public void setTitle(String content) {
        titleElement.setText(content);
    }

    /**
     * Same precondition as setTitle: iconElement exists only after createElements.
     */
    public void setIcon(Drawable btnDrawable) {
        iconElement.setDrawable(btnDrawable);
    }

    @Override
    protected void applyFocusState(boolean isFocused) {
        super.applyFocusState(isFocused);
        if (isFocused) {
            setBackgroundImage(focusedBackground);
        } else {
            setBackgroundImage(normalBackground);
        }
    }
}
