package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.sdk.templateview.card.CardListController;
import com.cyvenor.tv.sdk.templateview.data.ItemData;

/**
 * Callbacks for the card list being ready, the playing item clicked (and done) and an item
 * clicked.
 */
public interface CardListener {
    void onTrialEndEvent();
    
    void onCardListEvent(CardListController listController);
    
    void onVipDialogCloseEvent();
    
    void onItemClicked(ItemData itemData);
    
}
