/*
 * Builds a tile from the ver_item dimensions with a title over a tinted band, and the band grows
 * on focus when the title wraps. initDimens scales the sizes and colours, createElements
 * configures the title and the band with them, and layoutElements attaches both. On focus,
 * applyFocusState swaps the title colour and the band background. If the title has more than one
 * line, it also makes the band and the stroke area focusExtraSpace taller. Unfocusing restores the
 * base band height, margin, colours and stroke area.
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
 默认竖图带文字View
 */

public class TitleOutVerView extends BaseTagView {
    private TextElement titleView;
    /**
     * Protected, as is layoutBackground, so subclasses can lay out the band differently.
     * applyFocusState still needs tagView to have a layout before it changes anything.
     */
    protected ImageElement tagView;

    protected int itemWidth;
    protected int itemHeight;
    protected int imageHeight;
    /**
     * The base band height; the title box is textPaddingTop shorter than this.
     */
    protected int textAreaHeight;
    protected int textSize;
    protected int textPaddingTop;
    protected int textPaddingRight;
    private int focusExtraSpace;
    private int lineSpace;

    private int unfocusedColor;
    private int focusedColor;
    private int textBgColor;


    public TitleOutVerView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        //------Dimens初始化------
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_ver_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_ver_item_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_ver_item_height);

        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_ver_item_text_area_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);

        textPaddingTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_ver_item_text_area_padding_top);
        textPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_ver_item_text_area_padding_right);
        // Added to the band and the stroke area only when a focused title wraps onto a second
        // line.
        focusExtraSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_ver_item_focus_extra_space);
        lineSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_normal_line_space_add);


        //------Color初始化------
        unfocusedColor = context.getResources().getColor(R.color.sdk_template_white_80);
        focusedColor = context.getResources().getColor(R.color.sdk_template_black_90);
        textBgColor = context.getResources().getColor(R.color.sdk_template_white_10);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleView = new TextElement();
        titleView.setTextSize(textSize);
        titleView.setTextColor(unfocusedColor);
        titleView.setLineSpacing(lineSpace);

        tagView = new ImageElement();
        tagView.setBackgroundColor(textBgColor);

        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(imageHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // layoutTitle places the title on layer 2 and layoutBackground the band on layer 1.
        layoutTitle();
        layoutBackground();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    protected void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(itemWidth).setHeight(textAreaHeight).setGravity(4);
        tagView.setLayout(builder.build());
        tagView.setLayerOrder(1);
        addElement(tagView);
    }

    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // For example, textAreaHeight 70 and textPaddingTop 10 give a 60-tall box that also has 10
        // of inner top padding. Both sides use textPaddingRight.
        builder.setWidth(itemWidth).setHeight(textAreaHeight - textPaddingTop).setGravity(4)
                .setPaddingLeft(textPaddingRight).setPaddingRight(textPaddingRight).setPaddingTop(textPaddingTop);
        titleView.setLayout(builder.build());
        titleView.setLayerOrder(2);
        addElement(titleView);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        // Edited in place and applied through refreshLayout; nothing happens while the band has no
        // layout.
        ElementLayout layout = tagView.getLayout();
        if (layout != null) {
            if (focused) {
                titleView.setTextColor(focusedColor);
                tagView.setBackgroundColor(0);
                tagView.setBackgroundDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
                // For example, textAreaHeight 70 and focusExtraSpace 20 give a 90-tall band with
                // marginBottom -20, and a stroke area of itemHeight + 20. A one-line title keeps
                // the base height.
                if (titleView.getLineCount() > 1) {
                    layout.height = textAreaHeight + focusExtraSpace;
                    layout.marginBottom = -focusExtraSpace;
                    setStrokeAreaSize(itemWidth, itemHeight + focusExtraSpace);
                }
                tagView.refreshLayout();
            } else {
                titleView.setTextColor(unfocusedColor);
                tagView.setBackgroundColor(textBgColor);
                tagView.setBackgroundDrawable((Drawable) null);
                // Reset every time, so an unfocus always undoes any growth from the last focus.
                layout.height = textAreaHeight;
                layout.marginBottom = 0;
                setStrokeAreaSize(itemWidth, itemHeight);
                tagView.refreshLayout();
            }
        }
    }

    @Override
    protected int getBotTagMarginBottom() {
        // For example, itemHeight 420 and imageHeight 360 put the bottom tag 60 up.
        return itemHeight - imageHeight;
    }

}
