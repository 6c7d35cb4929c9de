/*
 * The same holder shape for OneAddFourView: the view is kept in a public field and refresh asks it
 * to recycle its child images.
 */
package com.cyvenor.tv.channel.views.holder;

import com.cyvenor.tv.channel.views.item.OneAddFourView;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;

public class OneAddFourPresenter extends BaseViewHolder {
    public OneAddFourView view;

    public OneAddFourPresenter(OneAddFourView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void refresh() {
        view.recycleChildImages();
    }
}
