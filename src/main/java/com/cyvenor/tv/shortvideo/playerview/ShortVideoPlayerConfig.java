/*
 * Resource settings for the short-video player: the tips view is hidden and the playback title is
 * shown.
 */
package com.cyvenor.tv.shortvideo.playerview;

import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;

public class ShortVideoPlayerConfig extends ResourcesFunction {

  @Override
  public boolean isShowTipsView() {
    return false;
  }

  @Override
  public boolean isShowPlaybackTitle() {
    return true;
  }
}
