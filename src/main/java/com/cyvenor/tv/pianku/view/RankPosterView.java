/*
 * A poster view that adds a small text tag to the base poster's elements. The tag's size, text
 * size and colour are read from resources in initDimens, the element is created in createElements,
 * and layoutElements places it after the base layout. setText shows or hides the tag according to
 * the text.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;

public class RankPosterView extends TitleOutVerView {

    private RankLeftShapeTagElement leftTag;
    private int leftTagWidth;
    private int leftTagHeight;
    private int leftTagTextSize;
    private int focusTextColor;

    public RankPosterView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        leftTagWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.rank_poster_view_left_tag_width);
        leftTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.rank_poster_view_left_tag_height);
        leftTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.rank_poster_view_left_tag_text_size);
        focusTextColor = context.getResources().getColor(R.color.pianku_text_focus_color);
    }

    /**
     * Uses the sizes and colour stored by initDimens.
     */
    @Override
    protected void createElements() {
        super.createElements();
        leftTag = new RankLeftShapeTagElement();
        leftTag.setTextSize(leftTagTextSize);
        leftTag.setTextColor(focusTextColor);
        leftTag.setAlignment(1);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutLeftTag();
    }

    /**
     * Each call to layoutElements ends by building the tag's layout and adding it.
     */
    private void layoutLeftTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(leftTagWidth)
                .setHeight(leftTagHeight)
                .setGravity(2);
        leftTag.setLayout(builder.build());
        leftTag.setLayerOrder(1073741821);
        addElement(leftTag);
    }

    /**
     * Null or empty text clears and hides the tag, and any other text shows it. The tag exists
     * only after createElements, so this must not run earlier.
     */
    public void setText(String text){
        if(StringUtils.isEmpty(text)){
            leftTag.setText(null);
            leftTag.setVisible(false);
        }else{
            leftTag.setVisible(true);
            leftTag.setText(text);
        }
    }

    /**
     * Sets the tag's drawable without changing its text or visibility.
     */
    public void setLeftShapTagBackground(Drawable drawable){
        leftTag.setDrawable(drawable);
    }
}
