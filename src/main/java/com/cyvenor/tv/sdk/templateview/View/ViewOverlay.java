package com.cyvenor.tv.sdk.templateview.View;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views drawn over a host view's content without being its children.
 */
public class ViewOverlay {

    /**
     * The container of an overlay. It is never attached: the host measures, lays out and draws it
     * itself (see {@link BasicCardView}).
     */
    public abstract static class OverlayViewGroup extends ViewGroup {

        public OverlayViewGroup(View host) {
            super(host.getContext());
        }

        public boolean hasContent() {
            return getChildCount() > 0;
        }
    }
}
