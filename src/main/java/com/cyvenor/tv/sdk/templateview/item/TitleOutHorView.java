/*
 * Builds a horizontal image tile with a main title and a subtitle over a tinted band; the subtitle
 * shows only while the tile is focused. Setting either text decides again whether the band is
 * visible at all. createElements relies on the sizes and colours from initDimens, and
 * layoutElements adds the band, the main title and the subtitle. applyFocusState picks the stroke
 * area from the band's visibility. With no band visible it covers only the image. Otherwise, focus
 * resizes the band to focusTextBgHeight, shows the subtitle and swaps the colours, and unfocus
 * restores all of these.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/*
  默认横图带文字View
 */

public class TitleOutHorView extends BaseTagView {
    private ImageElement tagView;
    private SingleLineTextElement subTitleView;
    private SingleLineTextElement mainTitleView;

    protected int itemWidth;
    protected int itemHeight;
    protected int imageHeight;
    private int textAreaBgHeight;
    /**
     * The band height while focused. marginBottom is set to textAreaBgHeight minus this value to
     * offset the taller band.
     */
    private int focusTextBgHeight;
    private int textPaddingRight;
    private int textSize;
    private int smallTextSize;
    private int subTitleMarginBottom;
    private int subTitleHeight;

    private int unfocusedColor;
    private int focusedColor;
    private int textBgColor;
    private int subTitleColor;

    public TitleOutHorView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_hor_item_height);

        textAreaBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_bg_height);
        focusTextBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_focus_text_bg_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        smallTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_small_text_size);
        subTitleMarginBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_sub_text_margin_bottom);
        subTitleHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_sub_text_height);
        textPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_padding_right);

        unfocusedColor = context.getResources().getColor(R.color.sdk_template_white_80);
        focusedColor = context.getResources().getColor(R.color.sdk_template_black_90);
        subTitleColor = context.getResources().getColor(R.color.sdk_template_black_60);
        textBgColor = context.getResources().getColor(R.color.sdk_template_white_10);
    }


    @Override
    protected void createElements() {
        super.createElements();
        mainTitleView = new SingleLineTextElement();
        subTitleView = new SingleLineTextElement();
        tagView = new ImageElement();

        // Starts hidden; only a focused applyFocusState call with the band visible shows it.
        subTitleView.setVisible(false);
        mainTitleView.setTextSize(textSize);
        mainTitleView.setTextColor(unfocusedColor);
        subTitleView.setTextSize(smallTextSize);
        subTitleView.setTextColor(subTitleColor);
        tagView.setBackgroundColor(textBgColor);

        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(imageHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // layoutBackground adds the band on layer 1, layoutMainTitle the title on layer 2,
        // layoutSubTitle the subtitle on layer 3.
        layoutBackground();
        layoutMainTitle();
        layoutSubTitle();
    }

    public void setMainTitle(String title) {
        mainTitleView.setText(title);
        // Re-checks band visibility after each text change, so clearing both texts hides the band.
        updateBackgroundVisibility();
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        updateBackgroundVisibility();
    }

    // The text background is shown only when there is a title or subtitle
    private void updateBackgroundVisibility() {
        // Changing visibility here leaves the stroke area alone; it is set again on the next
        // applyFocusState call.
        if (StringUtils.isEmpty(mainTitleView.getText()) && StringUtils.isEmpty(subTitleView.getText())) {
            tagView.setVisible(false);
        } else {
            tagView.setVisible(true);
        }
    }

    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(itemWidth).setHeight(textAreaBgHeight).setGravity(4);
        tagView.setLayout(builder.build());
        tagView.setLayerOrder(1);
        addElement(tagView);
    }

    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Same full width and textAreaBgHeight as the unfocused band, with textPaddingRight on
        // both sides. Focus changes never touch this layout.
        builder.setWidth(itemWidth).setHeight(textAreaBgHeight).setPaddingLeft(textPaddingRight).setPaddingRight(textPaddingRight)
                .setGravity(4);
        mainTitleView.setLayout(builder.build());
        mainTitleView.setLayerOrder(2);
        addElement(mainTitleView);
    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The subtitle box is subTitleHeight tall, has a bottom margin of subTitleMarginBottom,
        // and uses the same side padding as the main title. Its layer order 3 is the highest of
        // the three elements.
        builder.setWidth(itemWidth).setHeight(subTitleHeight).setGravity(4)
                .setPaddingLeft(textPaddingRight).setPaddingRight(textPaddingRight).setMarginBottom(subTitleMarginBottom);
        subTitleView.setLayout(builder.build());
        subTitleView.setLayerOrder(3);
        addElement(subTitleView);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        // When the band is hidden because both texts are empty, the stroke area covers only the
        // image whatever the focus state, and no colours change.
        if (!tagView.isVisible()) {
            setStrokeAreaSize(itemWidth, imageHeight);
        } else {
            ElementLayout layout = tagView.getLayout();
            if (layout != null) {
                if (focused) {
                    mainTitleView.setTextColor(focusedColor);
                    subTitleView.setVisible(true);
                    tagView.setBackgroundColor(0);
                    tagView.setBackgroundDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
                    // For example, textAreaBgHeight 60 and focusTextBgHeight 100 give a 100-tall
                    // band with marginBottom -40, and a stroke area of imageHeight + 100.
                    layout.height = focusTextBgHeight;
                    layout.marginBottom = textAreaBgHeight - focusTextBgHeight;
                    setStrokeAreaSize(itemWidth, imageHeight + focusTextBgHeight);
                    tagView.refreshLayout();
                } else {
                    mainTitleView.setTextColor(unfocusedColor);
                    subTitleView.setVisible(false);
                    tagView.setBackgroundColor(textBgColor);
                    tagView.setBackgroundDrawable((Drawable) null);
                    layout.height = textAreaBgHeight;
                    layout.marginBottom = 0;
                    // The unfocused stroke uses itemHeight and the focused one imageHeight +
                    // focusTextBgHeight, so the two heights match only when focusTextBgHeight
                    // equals itemHeight - imageHeight.
                    setStrokeAreaSize(itemWidth, itemHeight);
                    tagView.refreshLayout();
                }
            }
        }
    }

    @Override
    protected int getBotTagMarginBottom() {
        // For example, itemHeight 300 and imageHeight 240 put the bottom tag 60 up.
        return itemHeight - imageHeight;
    }

}
