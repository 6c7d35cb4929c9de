/*
 * Card that shows a single image taken from the item data's icon resource. initViews builds a
 * padded ScaleImageView with a fixed background and uses it as both the image and the card view.
 * updateContent sets its picture.
 */
package com.cyvenor.tv.sdk.templateview.item2;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.card.BaseItemCard;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;

public class SimpleImageItem extends BaseItemCard{
    
    public SimpleImageItem(int itemType, OnItemClick onItemClick) {
        super(itemType, onItemClick);
    }

    @Override
    protected String getCardName() {
        return "SimpleImageItem";
    }

    @Override
    protected void updateContent() {
        // Reads the resource id on every call, so a new setIconRes value shows on the next
        // updateContent.
        imageView.setImageResource(getItemData().getIconRes());
    }

    @Override
    protected void initViews() {
        imageView = new ScaleImageView(context);
        // The card is laid out with largePadding on each side: the focus frame shows there.
        imageView.setPadding(getLargePadding(), getLargePadding(), getLargePadding(), getLargePadding());
        imageView.setBackgroundResource(R.drawable.sdk_templateview_simple_item_bg);
        itemView = imageView;
    }
}
