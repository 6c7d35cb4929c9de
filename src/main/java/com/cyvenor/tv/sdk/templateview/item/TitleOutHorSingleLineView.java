/*
 * Builds a horizontal image tile whose title sits over a tinted band, and the band grows on focus
 * when the title wraps. initDimens scales the sizes and colours, createElements configures the
 * title and the band, and layoutElements attaches them. applyFocusState reads the title's line
 * count. With more than one line, the band is made focusExtraSpace taller and given a negative
 * bottom margin of the same size, and the stroke area grows by that amount too. Unfocusing always
 * restores the base height, margin and stroke area.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.TextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/*
  默认横图带文字View
 */

public class TitleOutHorSingleLineView extends BaseTagView {
    private ImageElement tagView;
    /**
     * A TextElement with no line cap set here, so how far the title wraps decides whether the band
     * grows on focus.
     */
    private TextElement mainTitleView;

    protected int itemWidth;
    protected int itemHeight;
    protected int imageHeight;
    protected int textSize;
    protected int textAreaBgHeight;
    private int textPaddingTop;
    private int textPaddingRight;
    /**
     * Extra height added to both the band and the stroke area when a focused title spans more than
     * one line.
     */
    private int focusExtraSpace;
    private int lineSpace;

    private int unfocusedColor;
    private int focusedColor;
    private int textBgColor;


    public TitleOutHorSingleLineView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        //------Dimens初始化------
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_hor_item_height);

        textAreaBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_bg_height);
        textPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_padding_right);
        textPaddingTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_padding_top);
        focusExtraSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_focus_extra_space);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        lineSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_normal_line_space_add);


        //------Color初始化------
        unfocusedColor = context.getResources().getColor(R.color.sdk_template_white_80);
        focusedColor = context.getResources().getColor(R.color.sdk_template_black_90);
        textBgColor = context.getResources().getColor(R.color.sdk_template_white_10);
    }


    @Override
    protected void createElements() {
        super.createElements();
        mainTitleView = new TextElement();
        tagView = new ImageElement();

        mainTitleView.setTextSize(textSize);
        mainTitleView.setTextColor(unfocusedColor);
        mainTitleView.setLineSpacing(lineSpace);
        tagView.setBackgroundColor(textBgColor);

        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(imageHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // layoutMainTitle places the title on layer 2 and layoutBackground the band on layer 1.
        layoutMainTitle();
        layoutBackground();
    }

    public void setMainTitle(String title) {
        mainTitleView.setText(title);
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
        // The box is textAreaBgHeight minus textPaddingTop tall and also has textPaddingTop as
        // inner top padding. For example, a band of 60 and padding of 8 give a 52-tall box. Both
        // side paddings use textPaddingRight.
        builder.setWidth(itemWidth).setHeight(textAreaBgHeight - textPaddingTop).setGravity(4)
                .setPaddingLeft(textPaddingRight).setPaddingRight(textPaddingRight).setPaddingTop(textPaddingTop);
        mainTitleView.setLayout(builder.build());
        mainTitleView.setLayerOrder(2);
        addElement(mainTitleView);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        // The band's layout fields are changed in place, and refreshLayout is called after each
        // change.
        ElementLayout layout = tagView.getLayout();
        if (layout != null) {
            if (focused) {
                mainTitleView.setTextColor(focusedColor);
                tagView.setBackgroundColor(0);
                tagView.setBackgroundDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
                // The band grows only for titles of more than one line. For example, a band of 60
                // and focusExtraSpace of 24 give an 84-tall band, marginBottom -24, and a stroke
                // area 24 taller than itemHeight. A one-line title keeps the height left by the
                // last unfocus or by layoutBackground.
                if (mainTitleView.getLineCount() > 1) {
                    layout.height = textAreaBgHeight + focusExtraSpace;
                    layout.marginBottom = -focusExtraSpace;
                    setStrokeAreaSize(itemWidth, itemHeight + focusExtraSpace);
                }
                tagView.refreshLayout();
            } else {
                mainTitleView.setTextColor(unfocusedColor);
                tagView.setBackgroundColor(textBgColor);
                tagView.setBackgroundDrawable((Drawable) null);
                // These values are reset every time, so an unfocus after a multi-line focus undoes
                // the growth, and repeated calls give the same result.
                layout.height = textAreaBgHeight;
                layout.marginBottom = 0;
                setStrokeAreaSize(itemWidth, itemHeight);
                tagView.refreshLayout();
            }
        }
    }

    @Override
    protected int getBotTagMarginBottom() {
        // The bottom tag offset is the tile height minus the image height. For example, 270 minus
        // 210 gives 60.
        return itemHeight - imageHeight;
    }
}
