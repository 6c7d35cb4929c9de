/*
 * Picks the voice handler for the current build flavor, creates it once and caches it in a static
 * field. The flavor name decides between the NUNAI, TMJL and MINGJI handlers, and NUNAI also
 * requires an installed voice package.
 */
package com.cyvenor.tv.sdk.voice.handler;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.voice.handler.IVoiceHandler;

public class VoiceHandlerFactory {

    private static final String TAG = "VoiceHandlerFactory";

    private static final String CHANNEL_NUNAI_PREFIX = "NUNAI";
    private static final String CHANNEL_YZS = "YZS";
    private static final String CHANNEL_TMJL = "TMJL";
    private static final String CHANNEL_BENQ = "BENQ";

    private static final String VOICE_APK_PKG_NAME = "com.cyvenor.voice";

    /**
     * Remains null when no flavor matches. get() then returns null and tries again on the next
     * call.
     */
    private static IVoiceHandler mVoiceHandler;

    /**
     * The handler is created lazily on the first call, and later calls return the cached instance.
     */
    public static IVoiceHandler get() {
        if (mVoiceHandler != null) {
            return mVoiceHandler;
        } else {
            initHandler();
            return mVoiceHandler;
        }
    }

    private static void initHandler() {
        String channel = AppUtils.getFlavor();
        if (!StringUtils.isEmpty(channel)) {
            Logger.d(TAG, "Current AppChannel:" + channel);
            // Any flavor containing "NUNAI" qualifies, but only if the voice package is installed.
            // Otherwise no handler is set here.
            if (channel.contains(CHANNEL_NUNAI_PREFIX) && AppUtils.isPackageInstalled(VOICE_APK_PKG_NAME)) {
                mVoiceHandler = new NUNAIVoiceHandler();
            }
            // These checks run after the prefix check and compare whole flavor names without
            // regard to case. A match here replaces the handler chosen above, while a non-match
            // leaves it in place.
            if (CHANNEL_YZS.equalsIgnoreCase(channel)) {
                mVoiceHandler = new NUNAIVoiceHandler();
            } else if (CHANNEL_TMJL.equalsIgnoreCase(channel)) {
                mVoiceHandler = new TMJLVoiceHandler();
            } else if (CHANNEL_BENQ.equalsIgnoreCase(channel)) {
                mVoiceHandler = new MINGJIVoiceHandler();
            }
        }
    }

}
