/*
 * Keeps one of three key handlers current, idle, confirm or navigation, and steps between them as
 * the player rectangle changes size. It starts in idle with a copy of the small player rect.
 * activate and dispatchKeyEvent simply forward to the current handler.
 */
package com.cyvenor.tv.shortvideo.keyhandler;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.cyvenor.tv.shortvideo.data.provider.PlayerRectProvider;

public class PlayerModeManager {

  private BaseKeyHandler currentHandler;
  private BaseKeyHandler idleHandler;
  private BaseKeyHandler confirmHandler;
  private BaseKeyHandler navigationHandler;
  private Rect playerRect;

  public PlayerModeManager(PlayerModeListener controller) {
    idleHandler = new IdleKeyHandler(controller);
    confirmHandler = new ConfirmKeyHandler(controller);
    navigationHandler = new NavigationKeyHandler(controller);
    setCurrentHandler(idleHandler);
    // Copied into a new Rect, so the set call in updateRect never changes the provider's own rect.
    playerRect = new Rect(PlayerRectProvider.getInstance().provideSmallPlayerRect());
  }

  private void setCurrentHandler(BaseKeyHandler handler) {
    currentHandler = handler;
  }

  // Moves one step between idle, confirm and navigation handlers depending on whether the player grew or shrank.
  public void updateRect(Rect rect) {
    if (rect == null) {
      return;
    }
    // True only when the new rect is strictly wider than the stored one; equal width counts as
    // shrinking. For example, 640 to 1280 gives true, and 1280 to 1280 gives false.
    boolean preIsSmall = playerRect.width() < rect.width();
    // Stored before the branches, so the next call compares against this rect.
    playerRect.set(rect);

    // The outgoing handler is told about focus before the switch, and no handler is activated
    // here, so the caller must call activate. Example: idle with a wider rect calls
    // IdleKeyHandler.onFocusChanged(true), which asks for the middle window, and confirm becomes
    // current. Idle shrinking or navigation growing changes nothing.
    if (isNavigationHandler() && !preIsSmall) {
      currentHandler.onFocusChanged(false);
      setCurrentHandler(confirmHandler);
    } else if (isIdleHandler() && preIsSmall) {
      currentHandler.onFocusChanged(true);
      setCurrentHandler(confirmHandler);
    } else if (isConfirmHandler() && preIsSmall) {
      currentHandler.onFocusChanged(true);
      setCurrentHandler(navigationHandler);
    } else if (isConfirmHandler() && !preIsSmall) {
      currentHandler.onFocusChanged(false);
      setCurrentHandler(idleHandler);
    }
  }

  public void activate() {
    currentHandler.onActivate();
  }

  public boolean isNavigationHandler() {
    return currentHandler instanceof NavigationKeyHandler;
  }

  public boolean isConfirmHandler() {
    return currentHandler instanceof ConfirmKeyHandler;
  }

  public boolean isIdleHandler() {
    return currentHandler instanceof IdleKeyHandler;
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
    // No null guard here; the handlers check for a null event themselves.
    return currentHandler.onKeyEvent(event);
  }

  public Rect getPlayerRect() {
    return playerRect;
  }
}
