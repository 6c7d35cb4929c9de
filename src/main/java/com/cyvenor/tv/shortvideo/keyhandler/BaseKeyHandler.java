/*
 * Base for the player's key handlers, each standing for one window state. Each handler reacts to
 * focus changes, activation and key events by calling back into the shared PlayerModeListener.
 */
package com.cyvenor.tv.shortvideo.keyhandler;

import android.view.KeyEvent;

public abstract class BaseKeyHandler {

  /**
   * May be null; every subclass checks it before calling.
   */
  protected PlayerModeListener controller;

  public BaseKeyHandler(PlayerModeListener playerModel) {
    this.controller = playerModel;
  }

  public abstract void onFocusChanged(boolean hasFocus);

  public abstract void onActivate();

  public abstract boolean onKeyEvent(KeyEvent event);

}
