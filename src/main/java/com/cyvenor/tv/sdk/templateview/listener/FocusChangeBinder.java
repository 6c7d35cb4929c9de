/*
 * Lets a view take a standard View.OnFocusChangeListener.
 */
package com.cyvenor.tv.sdk.templateview.listener;

import android.view.View;

public interface FocusChangeBinder {
    void setOnFocusChangeListener(View.OnFocusChangeListener listener);
}
