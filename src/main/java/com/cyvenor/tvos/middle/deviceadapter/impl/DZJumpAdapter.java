package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class DZJumpAdapter extends AndroidJumpAdapter {

    public DZJumpAdapter(Context context) {
        super(context);
    }
}
