/*
 * Picks the IJumpParam used to build a jump Bundle from a URI's host, through one lazily created
 * shared instance.
 */
package com.cyvenor.tv.lib.jumper.burrow.factory;

import android.net.Uri;

public class JumpParamFactory {
    private static final String HOST_MORE_TV = "moretv.action.applaunch";
    private static JumpParamFactory sJumpParmFactory;

    private JumpParamFactory() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static JumpParamFactory getInstance() {
        if (null == sJumpParmFactory) {
            sJumpParmFactory = new JumpParamFactory();
        }
        return sJumpParmFactory;
    }

    /**
     * 获取实例
     */
    public IJumpParam getJumpParam(Uri uri) {
        if (null != uri) {
            String host = uri.getHost();
            // Checked first because a switch on a null String throws NullPointerException. A null
            // URI or host gives null, and any other host gets the default.
            if (null != host) {
                switch (host) {
                    case HOST_MORE_TV:
                        return new MoreTVJumpParam();
                    default:
                        return new DefaultJumpParam();
                }
            }
        }
        return null;
    }
}
