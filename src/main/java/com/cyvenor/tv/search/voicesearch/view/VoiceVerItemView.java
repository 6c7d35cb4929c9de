/*
 * Vertical result card built on a library template item that adds a number badge over an image
 * background, a coloured top-right tag and a bottom tag. initDimens scales sizes and reads the
 * colours and the badge background, and createElements builds the elements from them.
 * layoutElements adds the shader, the badge number, the right-top tag and the bottom tag, in that
 * order, after the base elements. The two tags become visible through either setBackgroundImage
 * overload and are hidden again by releaseElements; the badge and its shader are controlled by
 * hideTopTag.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.search.R;

public class VoiceVerItemView extends TitleOutVerView {
    private RoundRectElement rightTopTag;
    private RoundRectElement bottomTag;
    private int rightTopTagHeight;
    private int rightTopTagPaddingRight;
    private int rightTopTagRadius;
    private int rightTopTagMargin;
    private int rightTopTagTextColor;
    private int rightTopTagTextSize;
    private int bottomTagMargin;
    private int bottomTagHeight;
    private int bottomTagRadius;
    private SingleLineTextElement topTag;
    /**
     * numTextHeight, numTextSize, numTextColor and numPaddingLeft size the badge number;
     * shaderHeight is both the width and height of its background and the number's width.
     */
    private int numTextHeight;
    private int numTextSize;
    private int numTextColor;
    private ImageElement shader;
    private int shaderHeight;
    private int numPaddingLeft;
    private int bottomTagBgColor;
    private int bottomTagTextColor;
    private int bottomTagTextSize;
    /**
     * Placeholder drawable for the shader element behind the badge number.
     */
    private Drawable numBackground;

    public VoiceVerItemView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        this.shaderHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_voice_tag_shader);
        this.numPaddingLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_voice_num_padding_left);
        this.numTextHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_voice_num_text_height);
        this.numTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_text_size_72px);
        Resources resources = this.getResources();
        this.numTextColor = resources.getColor(R.color.white_60);
        this.numBackground = resources.getDrawable(R.drawable.search_voice_num_bg);
        this.rightTopTagTextColor = context.getResources().getColor(R.color.search_result_tag_white);
        this.rightTopTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_text_size_23px);
        this.rightTopTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_tag_height);
        this.rightTopTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_margin);
        this.rightTopTagPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_right);
        this.rightTopTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_radius);
        this.bottomTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_radius);
        // The bottom tag has its own black fill and dimmed white text, unlike the horizontal card,
        // where it shares the tag white.
        this.bottomTagBgColor = context.getResources().getColor(R.color.sdk_template_black_80);
        this.bottomTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_bot_tag_height);
        this.bottomTagTextColor = context.getResources().getColor(R.color.sdk_template_white_50);
        this.bottomTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_small_text_size);
        this.bottomTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_margin);
    }

    @Override
    protected void createElements() {
        super.createElements();
        // topTag and shader are not hidden here. They stay visible until hideTopTag hides them.
        this.topTag = new SingleLineTextElement();
        this.shader = new ImageElement();
        this.topTag.setTextColor(this.numTextColor);
        this.topTag.setTextSize(this.numTextSize);
        // numBackground is the shader's placeholder; no other image is set on the shader in this
        // class.
        this.shader.setPlaceholder(this.numBackground);
        this.rightTopTag = new RoundRectElement();
        // Both tags start hidden. setBackgroundImage shows them and releaseElements hides them.
        this.rightTopTag.setVisible(false);
        this.rightTopTag.setCornerRadius(this.rightTopTagRadius);
        this.rightTopTag.setTextColor(this.rightTopTagTextColor);
        this.rightTopTag.setTextSize(this.rightTopTagTextSize);
        this.bottomTag = new RoundRectElement();
        this.bottomTag.setVisible(false);
        this.bottomTag.setCornerRadius(this.bottomTagRadius);
        this.bottomTag.setFillColor(this.bottomTagBgColor);
        this.bottomTag.setTextColor(this.bottomTagTextColor);
        this.bottomTag.setTextSize(this.bottomTagTextSize);
    }

    @Override
    public void setBackgroundImage(Drawable drawable) {
        // Only the two tags are shown here; the badge's visibility is left unchanged.
        this.rightTopTag.setVisible(true);
        this.bottomTag.setVisible(true);
        super.setBackgroundImage(drawable);
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        this.rightTopTag.setVisible(true);
        this.bottomTag.setVisible(true);
        super.setBackgroundImage(bitmap);
    }

    @Override
    public void releaseElements() {
        // Hidden before super.releaseElements so the tags wait for the next background image.
        this.rightTopTag.setVisible(false);
        this.bottomTag.setVisible(false);
        super.releaseElements();
    }

    private void layoutRightTopTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Same layout as the horizontal card's top tags, except that the right padding dimension
        // is used on both sides.
        builder.setHeight(this.rightTopTagHeight).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(3).setMarginTop(this.rightTopTagMargin).setMarginRight(this.rightTopTagMargin).setPaddingLeft(this.rightTopTagPaddingRight).setPaddingRight(this.rightTopTagPaddingRight);
        this.rightTopTag.setLayout(builder.build());
        // Same priority value as the horizontal card's top tags; the bottom tag below uses a layer
        // order instead of a priority.
        this.rightTopTag.setPriority(1073741824);
        this.addElement(this.rightTopTag);
    }

    private void layoutBottomTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Margin bottom is the height below the image plus bottomTagMargin: item 400, image 340
        // and margin 8 give 68.
        builder.setHeight(this.bottomTagHeight).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(5).setMarginBottom(this.getBotTagMarginBottom() + this.bottomTagMargin).setMarginRight(this.bottomTagMargin).setPaddingLeft(this.rightTopTagPaddingRight).setPaddingRight(this.rightTopTagPaddingRight);
        this.bottomTag.setLayout(builder.build());
        this.bottomTag.setLayerOrder(1);
        this.addElement(this.bottomTag);
    }

    public void setTopTag(String text) {
        // Sets text only; the number is drawn only while hideTopTag has not been called.
        this.topTag.setText(text);
    }

    // Hides the number badge and its background.
    public void hideTopTag() {
        // No method here turns them back on, so once hidden they stay hidden for the life of this
        // view.
        this.shader.setVisible(false);
        this.topTag.setVisible(false);
    }

    public void setRightTopTag(String text, @ColorInt int fillColor) {
        // Fill colour and text only; visibility still waits for a background image.
        this.rightTopTag.setFillColor(fillColor);
        this.rightTopTag.setText(text);
    }

    @Override
    public void setBottomTag(String text) {
        this.bottomTag.setText(text);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // The shader is added before the number; both use the same gravity and width, so the
        // number sits on the shader's area.
        this.layoutShader();
        this.layoutTopTag();
        this.layoutRightTopTag();
        this.layoutBottomTag();
    }

    private void layoutTopTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Width equals shaderHeight, so the number box matches the square shader; its height is
        // numTextHeight and the left padding shifts the text right.
        builder.setHeight(this.numTextHeight).setWidth(this.shaderHeight).setGravity(2).setPaddingLeft(this.numPaddingLeft);
        this.topTag.setLayout(builder.build());
        this.addElement(this.topTag);
    }

    private void layoutShader() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(this.shaderHeight).setWidth(this.shaderHeight).setGravity(2);
        this.shader.setLayout(builder.build());
        this.addElement(this.shader);
    }

    @Override
    protected int getBotTagMarginBottom() {
        // Height of the item below the image, 0 when the image fills the item; layoutBottomTag
        // adds bottomTagMargin to it.
        return itemHeight - imageHeight;
    }
}
