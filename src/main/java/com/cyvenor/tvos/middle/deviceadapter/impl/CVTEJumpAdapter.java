package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * No page of this vendor is known here, so it jumps like {@link AndroidJumpAdapter}.
 */
public class CVTEJumpAdapter extends AndroidJumpAdapter {

    public CVTEJumpAdapter(Context context) {
        super(context);
    }
}
