/*
 * Builds a horizontal image tile with two text rows: a main title drawn next to an icon, and a
 * subtitle below it. Both rows are textAreaHeight tall, and the main title row gets a bottom
 * margin of that same height. initDimens derives the subtitle height, the main margin, the white
 * colour and the subtitle text size from other values. createElements configures the icon-text
 * element and the subtitle, and layoutElements adds them. The icon starts as a bundled user
 * drawable, and setTagBitmap can replace it.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;

/*
  UPGC视图
 */

public class UPGCView extends BaseTagView {
    private SingleLineTextElement subTitleView;
    /**
     * Holds both the main title text and its icon; setMainTitle and setTagBitmap both write into
     * this one element.
     */
    private ImageTextElement tagIconView;

    private int imageHeight;
    private int itemWidth;
    private int itemHeight;
    private int textAreaHeight;
    private int subTitleHeight;
    private int mainTitleMarginBottom;
    private int textSize;
    private int subTitleTextSize;
    private int tagWidth;
    private int tagHeight;
    private int tagPadding;

    private int mainTitleColor;
    private int subTitleColor;
    private int whiteColor;

    public UPGCView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_upgc_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_hor_item_height);

        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_upgc_text_area_height);
        // For example, a textAreaHeight of 40 makes the subtitle row 40 tall and gives the main
        // title row a 40 bottom margin.
        subTitleHeight = textAreaHeight;
        mainTitleMarginBottom = subTitleHeight;
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);

        mainTitleColor = context.getResources().getColor(R.color.sdk_template_white);
        whiteColor = mainTitleColor;
        subTitleColor = context.getResources().getColor(R.color.sdk_template_white_60);
        // The subtitle text size is the same as the main title's.
        subTitleTextSize = textSize;

        tagWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_upgc_tag_width);
        // The icon's width, height and spacing all use the width scale.
        tagHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_upgc_tag_height);
        tagPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_upgc_tag_padding);
    }

    @Override
    protected void createElements() {
        super.createElements();
        tagIconView = new ImageTextElement();
        subTitleView = new SingleLineTextElement();

        setupTagIcon(context);
        // Only sets the subtitle's size and colour; its layout is built in layoutSubTitle.
        setupSubTitle();
        setSize(itemWidth, itemHeight);
        setImageWidth(itemWidth);
        setImageHeight(imageHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // layoutMainTitle lays out the main title with icon on layer 1, layoutSubTitle the subtitle
        // on layer 2.
        layoutMainTitle();
        layoutSubTitle();
    }

    private void setupTagIcon(Context context) {
        tagIconView.setIconWidth(tagWidth);
        tagIconView.setIconHeight(tagHeight);
        tagIconView.setIconTextSpacing(tagPadding);
        // Decodes the default icon from resources each time createElements runs.
        tagIconView.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sdk_templateview_upgc_user_icon));
        tagIconView.setTextSize(textSize);
        tagIconView.setTextColor(mainTitleColor);
    }


    private void setupSubTitle() {
        subTitleView.setTextSize(subTitleTextSize);
        subTitleView.setTextColor(subTitleColor);
    }

    public void setMainTitle(String title) {
        tagIconView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTagBitmap(Bitmap bitmap) {
        // Swaps only the bitmap; the icon width, height and spacing set in setupTagIcon stay as
        // they were.
        tagIconView.setBitmap(bitmap);
    }

    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // mainTitleMarginBottom equals the subtitle row height.
        builder.setWidth(-1).setHeight(textAreaHeight).setGravity(4).setMarginBottom(mainTitleMarginBottom);
        tagIconView.setLayout(builder.build());
        tagIconView.setLayerOrder(1);
        addElement(tagIconView);
    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The subtitle row has no margin, and the main row above it is lifted by
        // mainTitleMarginBottom.
        builder.setWidth(-1).setHeight(subTitleHeight).setGravity(4);
        subTitleView.setLayout(builder.build());
        subTitleView.setLayerOrder(2);
        addElement(subTitleView);
    }

    @Override
    protected int getBotTagMarginBottom() {
        // For example, an item height of 320 and an image height of 240 put the bottom tag 80 up.
        return itemHeight - imageHeight;
    }
}
