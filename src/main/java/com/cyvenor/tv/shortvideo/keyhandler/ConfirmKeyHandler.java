/*
 * Handles the middle-window state. Gaining focus asks for full screen and losing it asks for the
 * small window. Activation applies middle mode, and pressing Enter or the centre key goes full
 * screen.
 */
package com.cyvenor.tv.shortvideo.keyhandler;

import android.view.KeyEvent;

public class ConfirmKeyHandler extends BaseKeyHandler {

  public ConfirmKeyHandler(PlayerModeListener controller) {
    super(controller);
  }

  @Override
  public void onFocusChanged(boolean hasFocus) {
    if (controller == null) {
      return;
    }
    if (hasFocus) {
      controller.onSwitchToFullScreen();
    } else {
      controller.onSwitchToSmallWindow();
    }
  }

  @Override
  public void onActivate() {
    if (controller == null) {
      return;
    }
    controller.onMiddleModeApplied();
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    if (controller == null || event == null) {
      return false;
    }
    // Key releases are ignored, so the action fires on ACTION_DOWN; a held key sends repeated
    // downs and would call onFullScreen again.
    if (event.getAction() == KeyEvent.ACTION_UP) {
      return false;
    }
    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
      controller.onFullScreen();
      return true;
    }
    // Any other key is left unhandled for the caller.
    return false;
  }
}
