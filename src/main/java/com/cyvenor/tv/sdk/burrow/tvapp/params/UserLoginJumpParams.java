/*
 * Carries the extra options for a jump to the user login page on top of the shared page-jump
 * parameters: the caller's origin, a target to go to after a successful login, a role code, and a
 * refresh flag, each held as a plain field with a getter and setter.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

public class UserLoginJumpParams extends PageJumpParams {
    private String from;
    private String loginSucTarget;
    private String roleCode;
    /**
     * Stays false unless a caller sets it, because nothing in this class assigns it.
     */
    private boolean flagFacLoginRefresh;

    @Override
    public String getFrom() {
        return this.from;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    public String getRoleCode() {
        return this.roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getLoginSucTarget() {
        return this.loginSucTarget;
    }

    public void setLoginSucTarget(String loginSucTarget) {
        this.loginSucTarget = loginSucTarget;
    }

    public boolean isFlagFacLoginRefresh() {
        return this.flagFacLoginRefresh;
    }

    public void setFlagFacLoginRefresh(boolean flagFacLoginRefresh) {
        this.flagFacLoginRefresh = flagFacLoginRefresh;
    }
}
