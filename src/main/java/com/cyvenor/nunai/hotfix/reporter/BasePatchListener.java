/*
 * Adds nothing to its parent; the constructor only passes the Context up.
 */
package com.cyvenor.nunai.hotfix.reporter;

import android.content.Context;

/**
 * 收到补丁时的检查
 */
public class BasePatchListener extends com.tencent.tinker.lib.b.b {

    public BasePatchListener(Context context) {
        super(context);
    }
}
