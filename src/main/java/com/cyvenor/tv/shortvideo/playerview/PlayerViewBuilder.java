/*
 * Supplies views to the player framework. The playback and buffer views are the passed-in layout
 * itself, and no loading or menu view is built, so those methods return null.
 */
package com.cyvenor.tv.shortvideo.playerview;

import android.view.View;
import android.widget.RelativeLayout;

import com.cyvenor.tv.sdk.playerframework.function.UiFunction;

public class PlayerViewBuilder implements UiFunction {

  @Override
  public View buildPlayBackView(RelativeLayout layout) {
    return layout;
  }

  @Override
  public View buildLoadingView(RelativeLayout layout) {
    return null;
  }

  @Override
  public View buildBufferView(RelativeLayout layout) {
    return layout;
  }

  @Override
  public View buildMenuView(RelativeLayout layout) {
    return null;
  }
}
