package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;

/**
 * DZ super models (Toshiba MS638/RT2969). No page of this vendor is known here, so it jumps like
 * {@link AndroidJumpAdapter}; the model is kept for the log.
 */
public class DZSuperJumpAdapter extends AndroidJumpAdapter {

    private final String model;

    public DZSuperJumpAdapter(Context context, String model) {
        super(context);
        this.model = model;
    }

    @Override
    public String toString() {
        return "DZSuperJumpAdapter{" + model + "}";
    }
}
