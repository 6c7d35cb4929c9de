/*
 * Raw-typed holder over any View; its bindExtra is overridden empty, the same as the base.
 */
package com.cyvenor.tv.pianku.viewholder;

import android.view.View;

public class SimpleViewHolder extends BaseViewHolder {

    public SimpleViewHolder(final View view) {
        super(view);
    }

    @Override
    public void bindExtra(Object item, int position, int count) {
    }
}
