/*
 * Creates one page view and then binds an item of type T to it.
 */
package com.cyvenor.tv.hotfix.ui;

import android.content.Context;
import android.view.View;

public interface ViewHolder<T> {
    View createView(Context context);
    void bindItem(Context context, int position, T item);
}
