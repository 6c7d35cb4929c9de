/*
 * Callbacks a focus-aware view sends on page selection, its own focus change and a child's focus
 * change.
 */
package com.cyvenor.tv.sdk.templateview.listener;

import android.view.View;

public interface FocusCallback {
    void onPageSelected(int index);
    void onChildFocusChanged(View focusedChild, boolean hasFocus);
    void onFocusChanged(boolean hasFocus);
}
