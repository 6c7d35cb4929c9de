/*
 * Supplies the child view at an index for a given parent view.
 */
package com.cyvenor.tv.sdk.templateview.listener;

import android.view.View;

public interface ChildViewProvider {
    View getChildView(View parent, int index);
}
