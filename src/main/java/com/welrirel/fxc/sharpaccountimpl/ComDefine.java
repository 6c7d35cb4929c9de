/*
 * Holds shared constants (an intent action, a category name and a focus-frame margin) and reads
 * the system property persist.sys.fxc.voice.sdk to pick a VOICE value.
 */
package com.welrirel.fxc.sharpaccountimpl;

import android.text.TextUtils;

public class ComDefine {
    public static final String SEARCH_CMS_ACTION = "com.welrirel.fxc.intent.action.SearchCMS";

    public static final String mStartCategory = "FxcStartCategory";
    public static int FocusFrameMarginSize = 40;

    public static enum VOICE {
        NONE,XUNFEI,MOR;
    }

    public static VOICE getCurrentVoiceType() {
        VOICE vt = VOICE.NONE;
        String voiceSdk = SystemPropUtil.getprop("persist.sys.fxc.voice.sdk","");
        // Matching ignores case. An empty property, or any value other than the two names checked,
        // leaves the result at NONE.
        if(!TextUtils.isEmpty(voiceSdk)){
            if(voiceSdk.equalsIgnoreCase("XUNFEI")){
                vt = VOICE.XUNFEI;
            } else if(voiceSdk.equalsIgnoreCase("MOR")){
                vt = VOICE.MOR;
            }
        }
        return vt;
    }
}
