package com.cyvenor.tv.sdk.templateview.data;

import android.content.Context;

/**
 * Click on a template item.
 */
public interface OnItemClick {
    void onClick(Context context, ItemData itemData);
}
