/*
 * Callback that reports which first-level item was chosen, together with its position.
 */
package com.cyvenor.tv.pianku.callback;

import com.cyvenor.tv.pianku.http.bean.FLayerItem;

/**
 * FLayer 项 callback
 *
 */
public interface FLayerItemCallback {
    void onFLayerItemSelected(FLayerItem fLayerItem, int position);
}
