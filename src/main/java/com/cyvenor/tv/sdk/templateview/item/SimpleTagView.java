package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

/**
 * Image item with only the tags of {@link BaseTagView}: a corner tag at the top and a text tag at
 * the bottom, no title.
 */
public class SimpleTagView extends BaseTagView {

    public SimpleTagView(Context context) {
        super(context);
    }

    @Override
    protected int getBotTagMarginBottom() {
        return 0;
    }
}
