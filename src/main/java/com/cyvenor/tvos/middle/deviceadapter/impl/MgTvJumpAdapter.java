package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class MgTvJumpAdapter extends AndroidJumpAdapter {

    public MgTvJumpAdapter(Context context) {
        super(context);
    }
}
