/*
 * Stroke-border element whose isFocused override always returns true, whatever the view's real
 * focus state.
 */
package com.cyvenor.tv.channel.views.element;

import com.cyvenor.tv.lib.baseview.element.StrokeBorderElement;

public class ChannelBlockView extends StrokeBorderElement {

    @Override
    protected boolean isFocused() {
        return true;
    }

}
