/*
 * Card built on a TittOutView, which carries the image plus title, description and corner tag
 * text. initViews sizes the view from the item data and takes the view's image view. updateContent
 * copies the data fields into the view and records whether the item is playing, which isLocked
 * then reports.
 */
package com.cyvenor.tv.sdk.templateview.item2;

import com.cyvenor.tv.sdk.templateview.View.TittOutView;
import com.cyvenor.tv.sdk.templateview.card.BaseItemCard;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;

public class TittOutItem extends BaseItemCard{
    
    private boolean playing = false;

    public TittOutItem(int type, OnItemClick onItemClick) {
        super(type, onItemClick);
    }

    @Override
    protected void updateContent() {
        // With no item data, nothing is updated and playing keeps its previous value.
        if (itemData != null) {
            TittOutView tittOutView = (TittOutView) itemView;
            tittOutView.setItemPaddings(itemData.getItemType());
            tittOutView.setTittle(itemData.getTitle());
            tittOutView.applyCornerTag(itemData.getItemCorner());
            tittOutView.setDescription(itemData.getDescirption());
            // playing follows the latest item data, so isLocked reflects the current update.
            if (itemData.isPlaying()){
                tittOutView.showPlayingTips();
                playing = true;
            } else {
                playing = false;
            }
        }
    }
    
    @Override
    protected void initViews() {
        // itemData must already be set here, since its width and height size the view.
        itemView =  new TittOutView(context, itemData.getWidth(), itemData.getHeight());
        itemView.setFocusable(true);
        itemView.setClickable(true);
        imageView = ((TittOutView) itemView).getImageView();
    }

    @Override
    public Object getView() {
        return super.getView();
    }

    @Override
    protected String getCardName() {
        return "TittleOutItem";
    }
    
    

    @Override
    public boolean isLocked() {
        return playing;
    }
}
