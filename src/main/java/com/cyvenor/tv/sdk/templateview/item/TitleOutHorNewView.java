/*
 * Builds a horizontal image tile with a title of up to two lines over a tinted band. initDimens
 * scales the sizes and loads the colours. createElements configures the title and the band element
 * from those values and sets the tile and image sizes, and layoutElements attaches both elements.
 * On focus, applyFocusState switches the title to focusedColor and replaces the band's flat colour
 * with a white gradient drawable; unfocusing restores both. The band and the stroke area keep
 * their size whatever the focus state.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.MultiLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/*
  默认横图带文字View(专辑新闻样式，文字只有两行)
 */

public class TitleOutHorNewView extends BaseTagView {
    /**
     * Acts as the title's background band: it carries only a background colour or drawable, and no
     * bitmap is set on it here.
     */
    private ImageElement tagView;
    private MultiLineTextElement mainTitleView;

    /**
     * itemHeight is the full tile height; getBotTagMarginBottom takes the part below the image as
     * itemHeight minus imageHeight.
     */
    protected int itemWidth;
    protected int itemHeight;
    protected int imageHeight;
    private int textAreaBgHeight;
    private int textPaddingRight;
    private int textPaddingTop;
    private int textSize;
    private int lineSpace;


    private int unfocusedColor;
    private int focusedColor;
    private int textBgColor;

    public TitleOutHorNewView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_news_item_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_hor_item_height);

        textAreaBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_news_item_text_area_bg_height);
        textPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_padding_right);
        textPaddingTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_title_out_hor_item_text_area_padding_top);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        lineSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_normal_line_space_add);

        unfocusedColor = context.getResources().getColor(R.color.sdk_template_white_80);
        focusedColor = context.getResources().getColor(R.color.sdk_template_black_90);
        textBgColor = context.getResources().getColor(R.color.sdk_template_white_10);
    }

    @Override
    protected void createElements() {
        super.createElements();
        mainTitleView = new MultiLineTextElement();
        tagView = new ImageElement();

        mainTitleView.setTextSize(textSize);
        mainTitleView.setTextColor(unfocusedColor);
        // Caps the title at two lines; setMainTitle applies the same cap again after each text
        // change.
        mainTitleView.setMaxLines(2);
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
        // Re-applies the two-line cap after the text is replaced, matching createElements.
        mainTitleView.setMaxLines(2);
    }

    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The band is full width and textAreaBgHeight tall. Its layout object is what
        // applyFocusState checks before changing anything.
        builder.setWidth(itemWidth).setHeight(textAreaBgHeight).setGravity(4);
        tagView.setLayout(builder.build());
        tagView.setLayerOrder(1);
        addElement(tagView);
    }

    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title box is pushed down by a top margin of textPaddingTop and made shorter by the
        // same amount, so margin plus height equals textAreaBgHeight. For example, a band of 80
        // and padding of 10 give a 70-tall box with a 10 top margin. Both side paddings use
        // textPaddingRight.
        builder.setWidth(itemWidth).setHeight(textAreaBgHeight - textPaddingTop).setGravity(4)
                .setMarginTop(textPaddingTop).setPaddingLeft(textPaddingRight).setPaddingRight(textPaddingRight);
        mainTitleView.setLayout(builder.build());
        mainTitleView.setLayerOrder(2);
        addElement(mainTitleView);
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);
        // Changes nothing until layoutBackground has given tagView a layout. A focus change before
        // that leaves the colours set in createElements.
        if (tagView.getLayout() != null) {
            if (focused) {
                mainTitleView.setTextColor(focusedColor);
                // Colour 0 is fully transparent, so the flat tint is cleared and only the gradient
                // drawable shows.
                tagView.setBackgroundColor(0);
                tagView.setBackgroundDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
            } else {
                mainTitleView.setTextColor(unfocusedColor);
                tagView.setBackgroundColor(textBgColor);
                // Removing the drawable lets textBgColor, set just above, show again.
                tagView.setBackgroundDrawable((Drawable) null);
            }
        }
    }

    @Override
    protected int getBotTagMarginBottom() {
        // The distance the bottom tag sits above the tile bottom. For example, itemHeight 280 and
        // imageHeight 220 give 60.
        return itemHeight - imageHeight;
    }
}
