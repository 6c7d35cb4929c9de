/*
 * Handles the full-screen state. Losing focus asks to return to the middle window, and activation
 * applies full mode. Keys go to the controller first, then Back/Escape and the arrow keys are
 * consumed.
 */
package com.cyvenor.tv.shortvideo.keyhandler;

import android.view.KeyEvent;

public class NavigationKeyHandler extends BaseKeyHandler {

  public NavigationKeyHandler(PlayerModeListener controller) {
    super(controller);
  }

  @Override
  public void onFocusChanged(boolean gainFocus) {
    if (controller == null) {
      return;
    }
    if (!gainFocus) {
      controller.onSwitchToMiddleWindow();
    }
  }

  @Override
  public void onActivate() {
    if (controller == null) {
      return;
    }
    controller.onFullModeApplied();
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    if (event == null || controller == null) {
      return false;
    }
    // The controller sees every event first; if it consumes the event, none of the checks below
    // run.
    if (controller.dispatchKeyEvent(event)) {
      return true;
    }
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
      // onMiddleScreen runs only on ACTION_DOWN, but both down and up return true, so neither
      // reaches other handlers.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        controller.onMiddleScreen();
      }
      return true;
    }
    // Arrow keys are consumed without any action, so they are not passed on.
    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
      return true;
    }
    return false;
  }
}
