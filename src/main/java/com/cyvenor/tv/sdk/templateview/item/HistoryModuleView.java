/*
 * Draws a watch-history card with several parts: a top image of horItemHeight, an offline overlay,
 * main and sub text lines, a source icon, a delete icon centered on the image, and a bottom title
 * band with its own background. createElements styles the elements, and layoutElements adds them
 * in a fixed order. applyFocusStyle switches the title band, text colors, marquee and trash icon
 * between the focused and unfocused looks. setFocusState toggles a delete mode that shows the
 * trash icon, hides the stroke and changes the focus scale. setHistoryOffline stores a flag that
 * the unfocused style reads to pick the title color. applyFocusStyle does nothing until the title
 * background has a layout.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.TextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * 历史推荐普通Item
 */
public class HistoryModuleView extends SimpleView {

    private int itemWidth;
    private int itemHeight;
    /**
     * Height of the image area. itemHeight is the whole card, including the text rows and the
     * title band below the image.
     */
    private int horItemHeight;

    private SingleLineTextElement mainText;
    private MarqueeTextElement subText;
    private TextElement titleText;
    private ImageElement sourceIcon;
    private ImageElement deleteIcon;
    private ImageElement offlineOverlay;
    private ImageElement titleBackgroundElement;//title background

    private int innerPadding;

    /**
     * Height of the bottom title band. A focused title that wraps extends the band by
     * focusExtraSpace.
     */
    private int titleAreaHeight;
    private int titleAreaPaddingTop;
    private int mainTextAreaHeight;
    private int subTextAreaHeight;

    private int titleColorNormal;
    private int titleColorFocused;
    /**
     * Set by setHistoryOffline and read by applyFocusStyle when focus leaves. This lets an offline
     * card's title go back to the dimmed color instead of the normal one.
     */
    private boolean historyOffline;

    private int normalTextSize;
    private int mainTextSize;
    private int mainTextColor;
    private int subTextSize;
    private int subTextColor;
    private int subTextMarginBottom;
    private int mainTextMarginTop;

    private int inactiveBackgroundColor;
    private int sourceIconSize;
    private int deleteIconSize;
    /**
     * Extra height added to the title band and the stroke area when a focused title wraps onto
     * more than one line.
     */
    private int focusExtraSpace;
    private int lineSpaceAdd;

    public HistoryModuleView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_hor_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_height);
        horItemHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_hor_item_height);

        innerPadding = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_history_item_inner_padding);

        titleAreaHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_title_text_area_height);
        mainTextAreaHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_text_area_height);
        // The sub text row shares the main text row's height.
        subTextAreaHeight = mainTextAreaHeight;
        mainTextSize = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_history_item_text_size);
        mainTextColor = context.getResources().getColor(R.color.sdk_template_white);
        subTextColor = context.getResources().getColor(R.color.sdk_template_white_60);

        //subTextSize和mainTextSize一样
        subTextSize = mainTextSize;
        subTextMarginBottom = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_sub_text_margin_b);
        // Sum of the sub text height and the sub text's bottom margin, e.g. 30 + 10 = 40. It is
        // used as the main text's bottom margin.
        mainTextMarginTop = subTextAreaHeight + subTextMarginBottom;

        titleColorNormal = context.getResources().getColor(R.color.sdk_template_white_80);
        titleColorFocused = context.getResources().getColor(R.color.sdk_template_black_90);
        inactiveBackgroundColor = context.getResources().getColor(R.color.sdk_template_white_10);
        normalTextSize = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_normal_text_size);
        titleAreaPaddingTop = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_history_item_text_area_padding_top);

        sourceIconSize = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_source_icon_size);
        deleteIconSize = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_delete_icon_size);
        focusExtraSpace = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_history_item_focus_extra_space);
        lineSpaceAdd = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_normal_line_space_add);

    }

    @Override
    protected void createElements() {
        super.createElements();
        mainText = new SingleLineTextElement();
        subText = new MarqueeTextElement();
        titleText = new TextElement();
        sourceIcon = new ImageElement();

        offlineOverlay = new ImageElement();
        deleteIcon = new ImageElement();
        titleBackgroundElement = new ImageElement();

        mainText.setTextSize(mainTextSize);
        mainText.setTextColor(mainTextColor);

        subText.setTextSize(subTextSize);
        subText.setTextColor(subTextColor);

        titleText.setBold(true);
        titleText.setTextColor(titleColorNormal);
        titleText.setTextSize(normalTextSize);
        // Line spacing matters here because the title can wrap, and applyFocusStyle checks its
        // line count.
        titleText.setLineSpacing(lineSpaceAdd);

        titleBackgroundElement.setFillColor(inactiveBackgroundColor);
        // The overlay starts as a black gradient. setHistoryOffline swaps it for a flat fill and
        // back again.
        offlineOverlay.setPlaceholder(TemplateDrawables.getInstance().getBlackGradient(context));
        deleteIcon.setPlaceholder(context.getResources().getDrawable(
                R.drawable.sdk_template_history_icon_trash_normal));

        // The card is taller than its image. The image uses horItemHeight, and the remaining
        // height holds the text rows and the title band.
        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(horItemHeight);

    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // Each layout method adds its own element. Priorities rise in call order from the overlay
        // (1) to the title (6), except the delete icon, which gets the largest value used here.
        layoutOfflineOverlay();
        layoutMainText();
        setupBackgroundElement();
        setupSubTextElement();
        setupSourceIconElement();
        setupDeleteIconElement();
        setupTitleElement();
    }

    @Override
    protected void applyFocusState(boolean gainFocus) {
        super.applyFocusState(gainFocus);
        applyFocusStyle(gainFocus);
    }

    private void applyFocusStyle(boolean gainFocus) {
        // applyFocusState and setFocusState can reach this before layout. In that case nothing
        // changes, including the marquee and the colors.
        ElementLayout bgLayout = titleBackgroundElement.getLayout();
        if (bgLayout == null) {
            //尚未布局
            return;
        }

        if (gainFocus) {
            subText.startScrollIfOverflow();
            // The focused trash drawable is swapped in only while delete mode shows the icon. The
            // unfocused branch resets the drawable no matter what.
            if (deleteIcon.isVisible()) {
                deleteIcon.setPlaceholder(context.getResources().getDrawable(
                        R.drawable.sdk_template_history_icon_trash_focused));
            }
            titleText.setTextColor(titleColorFocused);
            // A fill color of 0 removes the flat inactive fill, so only the white gradient
            // drawable shows.
            titleBackgroundElement.setFillColor(0);
            titleBackgroundElement.setDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
            // A wrapped title gets a taller band, a negative bottom margin and a taller stroke
            // area. For example, titleAreaHeight 80 and focusExtraSpace 30 give a band 110 high,
            // marginBottom -30, and a stroke area of itemHeight + 30.
            if (titleText.getLineCount() > 1) {
                bgLayout.height = titleAreaHeight + focusExtraSpace;
                bgLayout.marginBottom = -focusExtraSpace;
                setStrokeAreaSize(itemWidth, itemHeight + focusExtraSpace);
            } else {
                bgLayout.height = titleAreaHeight;
                bgLayout.marginBottom = 0;
                setStrokeAreaSize(itemWidth, itemHeight);
            }

            // The layout fields were changed in place, so measure runs to apply the new height and
            // margin.
            titleBackgroundElement.measure();
        } else {
            subText.stopScroll();
            deleteIcon.setPlaceholder(context.getResources().getDrawable(
                    R.drawable.sdk_template_history_icon_trash_normal));
            // An offline card keeps the dimmed title color when unfocused; an online card goes
            // back to the normal color.
            titleText.setTextColor(historyOffline
                    ? context.getResources().getColor(R.color.sdk_template_white_40)
                    : titleColorNormal);
            titleBackgroundElement.setFillColor(inactiveBackgroundColor);
            titleBackgroundElement.setDrawable(null);
            bgLayout.height = titleAreaHeight;
            bgLayout.marginBottom = 0;
            setStrokeAreaSize(itemWidth, itemHeight);

            titleBackgroundElement.measure();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the sub text marquee that focus may have started.
        subText.stopScroll();
    }

    /**
     * 设置节目名称
     */
    public void setTitle(String text) {
        titleText.setText(text);
        // The color is picked from hasFocus at the moment of the call, then invalidate redraws the
        // card with the new text.
        titleText.setTextColor(hasFocus() ? titleColorFocused : titleColorNormal);
        invalidate();
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int color) {
        // Later focus changes and setTitle calls overwrite this color.
        titleText.setTextColor(color);
    }

    /**
     * 设置主文字
     */
    public void setMainText(String text) {
        mainText.setText(text);
    }

    /**
     * 设置副文字
     */
    public void setSubText(String text) {
        subText.setText(text);
    }

    /**
     * 切换删除状态：显示删除按钮并隐藏描边
     */
    public void setFocusState(boolean gainFocus) {
        // Turning delete mode on shows the trash icon and hides the stroke; turning it off
        // reverses both. strokeElement may be null, hence the check.
        deleteIcon.setVisible(gainFocus);
        if (null != strokeElement) {
            strokeElement.setVisible(!gainFocus);
        }
        // Focus scale is 0 in delete mode and 1.1 otherwise.
        setFocusScale(gainFocus ? 0f : 1.1f);
        // When delete mode ends on a focused card, ViewAnimUtil.scaleFocus is called with true for
        // this view.
        if (hasFocus() && !gainFocus) {
            ViewAnimUtil.scaleFocus(HistoryModuleView.this, true);
        }
        // Runs after the icon's visibility is updated, so applyFocusStyle sees the new state. It
        // then picks the focused trash drawable if the icon is now shown.
        if (hasFocus()) {
            applyFocusStyle(true);
            invalidate();
        }
    }

    /**
     * 设置历史离线状态
     */
    public void setHistoryOffline(boolean offline) {
        historyOffline = offline;
        // Going offline swaps the gradient for a flat black_60 fill and dims the title. Going
        // online sets the fill back to 0 and restores the gradient. The flag is stored first so
        // that a later focus loss uses it.
        if (offline) {
            offlineOverlay.setPlaceholder(null);
            offlineOverlay.setFillColor(context.getResources().getColor(R.color.sdk_template_black_60));
            //离线状态文字变灰
            titleText.setTextColor(context.getResources().getColor(R.color.sdk_template_white_40));
        } else {
            offlineOverlay.setFillColor(0);
            offlineOverlay.setPlaceholder(TemplateDrawables.getInstance().getBlackGradient(context));
            //上线状态恢复文字颜色
            titleText.setTextColor(hasFocus() ? titleColorFocused : titleColorNormal);
        }
    }

    /**
     * 设置历史来源icon
     *
     * @param sourceType 1来自PC端，2来自手机，3来自平板，4来自OTT
     */
    public void setHistorySourceIcon(int sourceType) {
        // Types 1 to 4 each show the icon with their own drawable. Any other value, including 0
        // and negative numbers, hides the icon.
        if (sourceType == 1) {
            sourceIcon.setVisible(true);
            sourceIcon.setPlaceholder(context.getResources()
                    .getDrawable(R.drawable.sdk_template_history_icon_from_pc_web));
        } else if (sourceType == 2) {
            sourceIcon.setVisible(true);
            sourceIcon.setPlaceholder(context.getResources().getDrawable(R.drawable.sdk_template_history_icon_from_phone));
        } else if (sourceType == 3) {
            sourceIcon.setVisible(true);
            sourceIcon.setPlaceholder(context.getResources().getDrawable(R.drawable.sdk_template_history_icon_from_pad));
        } else if (sourceType == 4) {
            sourceIcon.setVisible(true);
            sourceIcon.setPlaceholder(context.getResources().getDrawable(R.drawable.sdk_template_history_icon_from_ott));
        } else {
            sourceIcon.setVisible(false);
        }
    }

    /**
     * 设置背景container
     */
    private void layoutOfflineOverlay() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The overlay covers exactly the image area, itemWidth by horItemHeight.
        builder.setWidth(itemWidth).setHeight(horItemHeight);
        offlineOverlay.setPriority(1);
        offlineOverlay.setLayout(builder.build());
        addElement(offlineOverlay);
    }

    /**
     * 设置主文字
     */
    private void layoutMainText() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Uses mainTextMarginTop as its bottom margin, with innerPadding on both sides.
        builder.setWidth(itemWidth)
                .setHeight(mainTextAreaHeight)
                .setMarginBottom(mainTextMarginTop)
                .setPaddingLeft(innerPadding)
                .setPaddingRight(innerPadding)
                .setGravity(4);
        mainText.setPriority(2);
        mainText.setLayout(builder.build());
        addElement(mainText);
    }

    /**
     * 设置背景
     */
    private void setupBackgroundElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title band spans the card's width at titleAreaHeight. applyFocusStyle later edits
        // this layout's height and bottom margin in place.
        builder.setWidth(itemWidth)
                .setHeight(titleAreaHeight)
                .setGravity(4);
        titleBackgroundElement.setLayout(builder.build());
        titleBackgroundElement.setPriority(3);

        addElement(titleBackgroundElement);
    }

    /**
     * 设置副文字
     */
    private void setupSubTextElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The right padding adds sourceIconSize to innerPadding, so the marquee text stops short
        // of the source icon.
        builder.setWidth(itemWidth)
                .setHeight(subTextAreaHeight)
                .setPaddingRight(innerPadding + sourceIconSize)
                .setPaddingLeft(innerPadding)
                .setMarginBottom(subTextMarginBottom)
                .setGravity(5);
        subText.setPriority(4);
        subText.setLayout(builder.build());
        addElement(subText);
    }

    /**
     * 设置历史来源icon
     */
    private void setupSourceIconElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // A bottom margin of titleAreaHeight + innerPadding / 2 places the icon past the title
        // band, e.g. 80 + 16 / 2 = 88.
        builder.setWidth(sourceIconSize)
                .setHeight(sourceIconSize)
                .setMarginRight(innerPadding / 2)
                .setMarginBottom(titleAreaHeight + innerPadding / 2)
                .setGravity(5);
        sourceIcon.setPriority(5);
        sourceIcon.setLayout(builder.build());
        addElement(sourceIcon);
    }

    /**
     * 设置删除按钮
     */
    private void setupDeleteIconElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The margins center the icon on the image area, e.g. 160 / 2 - 48 / 2 = 56 from the top.
        // Its priority, 1073741823, is the largest value set in this class.
        builder.setWidth(deleteIconSize)
                .setHeight(deleteIconSize)
                .setMarginTop(horItemHeight / 2 - deleteIconSize / 2)
                .setMarginLeft(itemWidth / 2 - deleteIconSize / 2);
        deleteIcon.setPriority(1073741823);
        deleteIcon.setLayout(builder.build());
        addElement(deleteIcon);
    }

    /**
     * 设置标题
     */
    private void setupTitleElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title's height is the band height minus titleAreaPaddingTop, and that same amount
        // becomes its top margin, e.g. 80 - 12 = 68.
        builder.setWidth(itemWidth)
                .setHeight(titleAreaHeight - titleAreaPaddingTop)
                .setPaddingLeft(innerPadding)
                .setPaddingRight(innerPadding)
                .setMarginTop(titleAreaPaddingTop)
                .setGravity(4);
        titleText.setPriority(6);
        titleText.setLayout(builder.build());
        addElement(titleText);
    }
}
