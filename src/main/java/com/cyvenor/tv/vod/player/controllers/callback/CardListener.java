package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.sdk.templateview.card.CardListController;
import com.cyvenor.tv.sdk.templateview.data.ItemData;

/**
 * Callbacks for the card list being shown, bound, hidden or changed.
 */
public interface CardListener {
    void onShow();
    
    void onTemplateBind(CardListController listController);
    
    void onHide();
    
    void onItemChanged(ItemData itemData);
    
}
