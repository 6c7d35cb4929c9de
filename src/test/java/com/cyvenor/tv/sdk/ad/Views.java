/*
 * Finds the first view of a given type in a view tree, checking each view before its children, or
 * returns null when none matches.
 */
package com.cyvenor.tv.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

/** Test helper: the first view of a type in a view tree. */
public final class Views {

    private Views() {
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A match deep inside an earlier child wins over any later sibling.
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
