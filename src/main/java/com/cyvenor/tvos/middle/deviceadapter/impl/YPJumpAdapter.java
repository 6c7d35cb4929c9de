package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class YPJumpAdapter extends AndroidJumpAdapter {

    public YPJumpAdapter(Context context) {
        super(context);
    }
}
