package com.cyvenor.tv.sdk.templateview.item2;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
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
        // Item data must be set before this runs; only its icon resource is shown.
        imageView.setImageResource(getItemData().getIconRes());
    }

    @Override
    protected void initViews() {
        // The image view itself serves as the whole item view.
        imageView = new ScaleImageView(context);
        itemView = imageView;
    }
}
