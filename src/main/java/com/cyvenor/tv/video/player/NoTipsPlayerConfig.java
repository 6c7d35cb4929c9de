package com.cyvenor.tv.video.player;

import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;

/**
 * ResourcesFunction that hides the tips view.
 */

public class NoTipsPlayerConfig extends ResourcesFunction {

    public NoTipsPlayerConfig() {
    }

    /**
     * Only the tips view differs; all other settings come from ResourcesFunction.
     */
    @Override
    public boolean isShowTipsView() {
        return false;
    }




}
