/*
 * A horizontal list tile with its titles drawn over the image: a bottom gradient strip, a main
 * title and a sub title. All three are hidden until a non-null image is set or focus changes. On
 * focus, applyFocusState switches to a white gradient with dark text and shows the sub title and
 * bottom tag. It also shifts the layouts by adjustSize and changes the stroke area height so the
 * border fits around the text background. Losing focus restores the black gradient, the light text
 * and the full item size. A static allTitleMode keeps the sub title visible without focus and
 * chooses the main title's bottom margin when each view is built.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * listview，item有标题（默认在图片上）
 *
 */

public class TitleInView extends BaseTagView {

    protected SingleLineTextElement mainTitleElement;

    private SingleLineTextElement subTitleElement;
    private ImageElement titleShadowElement;

    /**
     * Static, so setAllTitleMode affects every instance, but margins read in initDimens only see
     * the value in force when each view was constructed.
     */
    protected static boolean allTitleMode;
    protected int textAreaPadding;
    protected int mainTitleColor;
    protected int mainTitleFocusColor;
    private int subTitleColor;
    private int subTitleFocusColor;

    /**
     * Kept in step with setSize so that focus changes recompute the stroke area from the current
     * item size.
     */
    private int itemWidth;
    private int itemHeight;
    private int mainTitleSize;
    private int mainTextAreaHeight;
    private int subTitleSize;
    private int subTitleHeight;
    private int subTitleAreaMarginBottom;
    private int shadowAreaHeight;
    private int focusTextBgHeight;
    private int mainTextAreaAbtMarginBottom;
    private int bottomTagExtraMargin;
    private int adjustSize;

    public TitleInView(Context context) {
        super(context);
    }

    public static void setAllTitleMode(boolean allTitleMode) {
        TitleInView.allTitleMode = allTitleMode;
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_hor_item_height);

        textAreaPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_in_item_text_area_padding);
        mainTextAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_main_text_area_height);
        mainTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        mainTitleColor = context.getResources().getColor(R.color.sdk_template_white);
        mainTitleFocusColor = context.getResources().getColor(R.color.sdk_template_black_90);
        subTitleColor = context.getResources().getColor(R.color.sdk_template_white_60);
        subTitleFocusColor = context.getResources().getColor(R.color.sdk_template_black_60);

        subTitleHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_in_item_sub_text_height);
        subTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_in_item_sub_text_size);
        subTitleAreaMarginBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_sub_text_area_margin_b);
        // The bottom margin of the main title depends on allTitleMode as it stands at
        // construction.
        mainTextAreaAbtMarginBottom = allTitleMode ? ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_main_text_area_abt_margin_b)
                : ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_main_text_area_margin_b);

        shadowAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_shadow_area_height);
        focusTextBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_focus_text_bg_height);
        bottomTagExtraMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_in_item_bottom_tag_extra_margin);
        adjustSize = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_title_in_item_adjust_size);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleShadowElement = new ImageElement();
        mainTitleElement = new SingleLineTextElement();
        subTitleElement = new SingleLineTextElement();
        //在无图片的时候，把元素的显示都禁用掉
        titleShadowElement.setVisible(false);
        mainTitleElement.setVisible(false);
        subTitleElement.setVisible(false);

        mainTitleElement.setTextSize(mainTitleSize);
        mainTitleElement.setTextColor(mainTitleColor);
        subTitleElement.setTextSize(subTitleSize);
        subTitleElement.setTextColor(subTitleColor);
        titleShadowElement.setPlaceholder(TemplateDrawables.getInstance().getBlackGradient(context));
        // Runs before layoutElements, so the base only records the size here; the override below
        // also copies it into itemWidth and itemHeight.
        setSize(itemWidth, itemHeight);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();

        layoutBackground();
        layoutMainTitle();
        layoutSubTitle();
    }

    @Override
    public void setBackgroundImage(Drawable bitmap) {
        super.setBackgroundImage(bitmap);
        // A null image leaves visibility as it is. A real image reveals the gradient and main
        // title, and the sub title only in all-title mode.
        if (bitmap != null) {
            //有图片的时候才显示
            titleShadowElement.setVisible(true);
            mainTitleElement.setVisible(true);
            if (allTitleMode) {
                subTitleElement.setVisible(true);
            }
            //非焦点不需要显示
            if (!hasFocus()) {
                // hasFocus is also true when a descendant holds focus; without it the bottom tag
                // stays hidden.
                bottomTag.setVisible(false);
            }
        }
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        super.setBackgroundImage(bitmap);
        // Same visibility rules as the Drawable overload.
        if (bitmap != null) {
            //有图片的时候才显示
            titleShadowElement.setVisible(true);
            mainTitleElement.setVisible(true);
            if (allTitleMode) {
                subTitleElement.setVisible(true);
            }
            //非焦点不需要显示
            if (!hasFocus()) {
                bottomTag.setVisible(false);
            }
        }
    }

    public void setMainTitle(String text) {
        mainTitleElement.setText(text);
    }

    public void setSubTitle(String text) {
        subTitleElement.setText(text);
    }

    /**
     * Toggles the stroke, gradient, main title and top tag; the sub title and bottom tag are left
     * unchanged.
     */
    public void setContentVisible(boolean visible) {
        strokeElement.setVisible(visible);
        titleShadowElement.setVisible(visible);
        mainTitleElement.setVisible(visible);
        topTag.setVisible(visible);
    }

    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(shadowAreaHeight)
                .setGravity(4);
        titleShadowElement.setLayout(builder.build());
        titleShadowElement.setPriority(1);
        addElement(titleShadowElement);
    }

    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(mainTextAreaHeight)
                .setGravity(4)
                .setPaddingLeft(textAreaPadding)
                .setPaddingRight(textAreaPadding)
                .setMarginBottom(mainTextAreaAbtMarginBottom);
        mainTitleElement.setLayout(builder.build());
        mainTitleElement.setPriority(2);
        addElement(mainTitleElement);
    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(subTitleHeight)
                .setPaddingRight(textAreaPadding)
                .setPaddingLeft(textAreaPadding)
                .setGravity(4);
        subTitleElement.setLayout(builder.build());
        subTitleElement.setPriority(3);
        addElement(subTitleElement);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        ElementLayout shadowLayout = titleShadowElement.getLayout();
        ElementLayout mainTitleLayout = mainTitleElement.getLayout();
        ElementLayout subTitleLayout = subTitleElement.getLayout();
        // The layouts exist once layoutElements has run in the constructor; before that only the
        // base class reacts to the focus change.
        if (shadowLayout != null && mainTitleLayout != null && subTitleLayout != null) {
            //在有焦点状态改变的时候才显示
            titleShadowElement.setVisible(true);
            mainTitleElement.setVisible(true);
            if (focused) {
                //背景和字变化
                mainTitleElement.setTextColor(mainTitleFocusColor);
                subTitleElement.setTextColor(subTitleFocusColor);
                subTitleElement.setVisible(true);
                bottomTag.setVisible(true);
                titleShadowElement.setPlaceholder(TemplateDrawables.getInstance().getWhiteGradient(context));
                // With mainTextAreaHeight 40, focusTextBgHeight 60 and adjustSize 4, the gradient
                // is 60 high with a bottom margin of 40 - 60 + 4 = -16.
                shadowLayout.height = focusTextBgHeight;
                shadowLayout.marginBottom = mainTextAreaHeight - focusTextBgHeight + adjustSize; //使得阴影正好到位于文字上的背景框
                mainTitleLayout.marginBottom = adjustSize;
                subTitleLayout.marginBottom = subTitleAreaMarginBottom + adjustSize;
                // With the same numbers and an item height of 200, the stroke area becomes 200 +
                // 60 - 40 - 4 = 216 high, while its width stays itemWidth.
                setStrokeAreaSize(itemWidth, itemHeight + focusTextBgHeight - mainTextAreaHeight - adjustSize);
                titleShadowElement.measure();
                mainTitleElement.measure();
            } else {
                mainTitleElement.setTextColor(mainTitleColor);
                subTitleElement.setTextColor(subTitleColor);
                // In all-title mode the sub title stays visible without focus.
                if (!allTitleMode) {
                    subTitleElement.setVisible(false);
                }
                bottomTag.setVisible(false);
                titleShadowElement.setPlaceholder(TemplateDrawables.getInstance().getBlackGradient(context));
                shadowLayout.height = shadowAreaHeight;
                shadowLayout.marginBottom = 0;
                mainTitleLayout.marginBottom = mainTextAreaAbtMarginBottom;
                subTitleLayout.marginBottom = 0;
                // Restores the stroke and shadow area to the full item size.
                setStrokeAreaSize(itemWidth, itemHeight);
                mainTitleElement.measure();
                titleShadowElement.measure();
            }

        }
    }

    @Override
    public void releaseElements() {
        super.releaseElements();
        // Hidden again after release, so the titles stay off until another image is set or focus
        // changes.
        titleShadowElement.setVisible(false);
        mainTitleElement.setVisible(false);
        subTitleElement.setVisible(false);
    }

    @Override
    protected int getBotTagMarginBottom() {
        // The bottom tag margin is bottomTagExtraMargin plus adjustSize.
        return bottomTagExtraMargin + adjustSize;
    }
}
