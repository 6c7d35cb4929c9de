/*
 * RecyclerView holder base whose bind and bindExtra hooks do nothing by default, so subclasses
 * override only what they need.
 */
package com.cyvenor.tv.pianku.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(final View view) {
        super(view);
    }

    public void bind(T item, int position) {

    }

    public void bindExtra(T item, int position, int count) {

    }
}
