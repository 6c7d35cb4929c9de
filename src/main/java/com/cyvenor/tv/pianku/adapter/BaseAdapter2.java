/*
 * Base RecyclerView adapter that casts each holder to BaseViewHolder and binds it through
 * bindItem, which does nothing here and is overridden by subclasses.
 */
package com.cyvenor.tv.pianku.adapter;

import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;

public abstract class BaseAdapter2 extends RecyclerView.Adapter {



    public void bindItem(BaseViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((BaseViewHolder) viewHolder, position);
    }


}
