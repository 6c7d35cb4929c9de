/* Stand-in for the TV vendor's speech SDK (the SDK can't be had here): what the app tells the speech service. */
package com.yunos.tv.alitvasrsdk;

public class AppContextData {
    private String secretKey;
    private boolean canExitSkill;

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setCanExitSkill(boolean canExitSkill) {
        this.canExitSkill = canExitSkill;
    }
}
