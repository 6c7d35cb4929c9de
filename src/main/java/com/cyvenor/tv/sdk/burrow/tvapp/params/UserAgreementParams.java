/*
 * Carries what the user agreement page needs: the agreement url to show, whether the user has
 * already approved it, and a uri with a flag for jumping on afterwards. Both booleans default to
 * false, so a new instance means not yet approved and no app jump. userJumpUri stays a raw string
 * that nothing here converts to a Uri.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 用户协议页跳转参数
 */
public class UserAgreementParams extends PageJumpParams {

    private String userAgreementUrl;
    private boolean userApproveAgreement;
    private String userJumpUri;
    private boolean appJump;

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public boolean isUserApproveAgreement() {
        return userApproveAgreement;
    }

    public void setUserApproveAgreement(boolean userApproveAgreement) {
        this.userApproveAgreement = userApproveAgreement;
    }

    public String getUserJumpUri() {
        return userJumpUri;
    }

    public void setUserJumpUri(String userJumpUri) {
        this.userJumpUri = userJumpUri;
    }

    public boolean isAppJump() {
        return appJump;
    }

    public void setAppJump(boolean appJump) {
        this.appJump = appJump;
    }
}
