package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class FZSuperJumpAdapter extends AndroidJumpAdapter {

    public FZSuperJumpAdapter(Context context) {
        super(context);
    }
}
