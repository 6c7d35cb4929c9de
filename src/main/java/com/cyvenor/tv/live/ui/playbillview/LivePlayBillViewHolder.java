/*
 * Holds a live playbill row and, on recycle, releases that row's elements and clears its pending
 * image load through the base holder's loadImage.
 */
package com.cyvenor.tv.live.ui.playbillview;

/**
 * playbill ViewHolder for LivePlayBillAdapter
 *
 */
public class LivePlayBillViewHolder extends PlayBillViewHolder {
    LivePlayBillItem item;

    public LivePlayBillViewHolder(LivePlayBillItem itemView, int itemCount) {
        super(itemView, itemCount);
        item = itemView;
    }

    @Override
    public void recycle() {
        loadImage(item);
    }
}
