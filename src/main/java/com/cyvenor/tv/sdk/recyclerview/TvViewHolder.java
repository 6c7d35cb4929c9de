/*
 * Base holder driven by the adapter: it gets the shared HolderConfig on each bind, must handle
 * focus gain and loss, and may override the empty hover hooks.
 */
package com.cyvenor.tv.sdk.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TvViewHolder extends RecyclerView.ViewHolder {

    protected HolderConfig config;

    public TvViewHolder(View itemView) {
        super(itemView);
    }

    public void onHoverEnter() {

    }

    public void onHoverExit() {

    }

    public abstract void onItemSelected();

    public abstract void onItemUnselected();

    void setConfig(HolderConfig config) {
        this.config = config;
    }
}
