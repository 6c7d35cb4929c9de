package com.cyvenor.tv.sdk.recyclerview;

import android.view.KeyEvent;

/**
 * Tracks whether a key is held down (repeating) on a {@link TvRecyclerView}. The list clears the
 * state on key up.
 */
public class LongPressHandler implements HolderConfig {

    private boolean keyHolding;
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void handleKeyEvent(KeyEvent event) {
        if (enabled && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0) {
            keyHolding = true;
        }
    }

    public boolean isKeyHolding() {
        return keyHolding;
    }

    public void setKeyHolding(boolean keyHolding) {
        this.keyHolding = keyHolding;
    }

    @Override
    public boolean isAnimated() {
        return keyHolding;
    }

    @Override
    public boolean isAnimDisabled() {
        return keyHolding;
    }

    @Override
    public boolean shouldDelay() {
        return keyHolding;
    }
}
