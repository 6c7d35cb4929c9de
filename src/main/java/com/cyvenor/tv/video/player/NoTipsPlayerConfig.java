package com.cyvenor.tv.video.player;

import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;

/**
 * PlayerConfig that hides the tips view.
 */

public class NoTipsPlayerConfig extends PlayerConfig {

    public NoTipsPlayerConfig() {
    }

    /**
     * Only the tips view differs; all other settings come from PlayerConfig.
     */
    @Override
    public boolean isShowTipsView() {
        return false;
    }




}
