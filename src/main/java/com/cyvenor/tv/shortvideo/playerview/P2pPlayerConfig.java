/*
 * Player settings on top of DefaultPlayerConfig: fast seek follows the server-side VOD P2P switch,
 * source switching is always on, and caching follows a local flag that starts true.
 */
package com.cyvenor.tv.shortvideo.playerview;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;

public class P2pPlayerConfig extends DefaultPlayerConfig {

  private boolean enabled = true;

  @Override
  public boolean isFastSeek() {
    // Read from ServerSideConfigs on every call, so a changed server value applies the next time
    // the player asks.
    return ServerSideConfigs.isVodP2PEnable();
  }

  @Override
  public boolean isSwitchSourceEnabled() {
    return true;
  }

  @Override
  public boolean isCacheEnabled() {
    // Follows setEnabled; true when never set.
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
