/*
 * Event carrying one PagerCard, set and read through its accessor pair; it stays null until
 * setPagerCard is called.
 */
package com.cyvenor.tv.vod.data.card;

import com.cyvenor.tv.base.core.info.BaseEvent;
import com.cyvenor.tv.sdk.templateview.node.card.PagerCard;

public class PagerCardEvent extends BaseEvent {
    private PagerCard mPagerCard;

    public PagerCard getPagerCard() {
        return mPagerCard;
    }

    public void setPagerCard(PagerCard pagerCard) {
        this.mPagerCard = pagerCard;
    }
}
