/*
 * Builds floating-window controllers and keeps the most recently built one in a static field, so
 * other code can reach and dismiss it. A caller configures a Builder, calls build(), then fetches
 * the result through getCurrent(). build() inflates the layout when no view was set and overwrites
 * current without dismissing the earlier controller.
 */
package com.cyvenor.tv.message.floatwindow;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.message.floatwindow.callback.FloatWindowListener;

public class FloatWindowManager {

    /**
     * Holds only the last controller built; it is null before any build and after dismiss().
     */
    private static FloatWindowController current;

    public static FloatWindowController getCurrent() {
        return current;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            // Cleared so a later getCurrent() returns null and a second dismiss() does nothing.
            current = null;
        }
    }

    public static class Builder {
        public View view;
        public int layoutId;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Defaults give a wrap-content window anchored top-start with zero offset; only type,
         * layout id, width and height have setters.
         */
        public int gravity = Gravity.TOP | Gravity.START;
        public int offsetX;
        public int offsetY;
        public int windowType;
        public FloatWindowListener listener;

        private Builder() {
        }

        public Builder setWindowType(int windowType) {
            this.windowType = windowType;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public void build() {
            // A layout id of 0 counts as unset, so with no view as well this throws
            // IllegalArgumentException.
            if (view == null && layoutId == 0) {
                throw new IllegalArgumentException("View has not been set!");
            } else if (view == null) {
                // Inflated with the application context and no parent view.
                view = LayoutInflater.from(AppContext.getContext()).inflate(layoutId, null);
            }
            current = new FloatWindowController(this);
        }
    }
}
