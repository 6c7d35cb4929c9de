/*
 * Handles the small-window state. Gaining focus asks for the middle window and losing focus does
 * nothing. Activation applies small mode, and every key returns false so it stays unhandled.
 */
package com.cyvenor.tv.shortvideo.keyhandler;

import android.view.KeyEvent;

public class IdleKeyHandler extends BaseKeyHandler {

  public IdleKeyHandler(PlayerModeListener controller) {
    super(controller);
  }

  @Override
  public void onFocusChanged(boolean gainFocus) {
    if (controller == null) {
      return;
    }
    if (gainFocus) {
      controller.onSwitchToMiddleWindow();
    }
  }

  @Override
  public void onActivate() {
    if (controller == null) {
      return;
    }
    controller.onSmallModeApplied();
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    return false;
  }
}
