/*
 * A view holder that keeps its FourTitleInView in a public field and, on refresh, asks that view
 * to recycle its child images.
 */
package com.cyvenor.tv.channel.views.holder;

import com.cyvenor.tv.channel.views.item.FourTitleInView;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;

public class FourTitleInPresenter extends BaseViewHolder {
    public FourTitleInView view;

    public FourTitleInPresenter(FourTitleInView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void refresh() {
        view.recycleChildImages();
    }
}
