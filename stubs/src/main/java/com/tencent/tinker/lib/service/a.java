// Stand-in for Tencent Tinker's PatchResult (obfuscated name com.tencent.tinker.lib.service.a, not
// served by Maven Central).
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class a implements Serializable {

    /** isSuccess */
    public boolean a;
    /** rawPatchFilePath */
    public String b;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + a + ", rawPatchFilePath=" + b + "}";
    }
}
