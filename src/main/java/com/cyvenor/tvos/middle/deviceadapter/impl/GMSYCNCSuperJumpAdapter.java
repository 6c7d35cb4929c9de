package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class GMSYCNCSuperJumpAdapter extends AndroidJumpAdapter {

    public GMSYCNCSuperJumpAdapter(Context context) {
        super(context);
    }
}
