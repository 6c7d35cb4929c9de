package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class Universal1JumpAdapter extends AndroidJumpAdapter {

    public Universal1JumpAdapter(Context context) {
        super(context);
    }
}
