/*
 * Gives locker holders empty selection callbacks, so subclasses override only what they need;
 * TabHolder overrides both to clear its selected state.
 */
package com.cyvenor.tv.channel.views.item.lockerview;

import android.view.View;

import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

/**
 * item 基类，增加了 onItemSelected 和 onItemUnselected 的简单实现
 */
public abstract class LockerItemViewHolder extends TvViewHolder {

    public LockerItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemUnselected() {

    }

}
