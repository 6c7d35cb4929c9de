/*
 * Holder for a TitleOutVerView that sends clicks on the view to onItemClick with the bound item.
 */
package com.cyvenor.tv.pianku.viewholder;

import android.view.View;

import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;

public abstract class ClickableViewHolder<T> extends BaseViewHolder<T> {

    public TitleOutVerView titleView;

    public ClickableViewHolder(final TitleOutVerView view) {
        super(view);
        this.titleView = view;
    }

    @Override
    public void bind(final T item, int position) {
        super.bind(item, position);
        // Each bind replaces the previous listener, so a recycled view reports the item from its
        // latest bind.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    protected abstract void onItemClick(T item);
}
