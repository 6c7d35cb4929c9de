/*
 * Holds one user role as plain bean fields: code, icon, name, uuid, and an int flag marking the
 * current role.
 */
package com.cyvenor.tv.adapter.userpay.userpayobserver;

/**
 * 用户角色，isCurRole 为 1 表示当前角色
 */
public class UserRoleInfo {

    private String roleCode;
    private String roleIcon;
    private String roleName;
    private String roleUuid;
    /**
     * Starts at 0, so a role is not current until this is set; only the value 1 marks the current
     * role, so compare against 1.
     */
    private int isCurRole;

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleIcon() {
        return roleIcon;
    }

    public void setRoleIcon(String roleIcon) {
        this.roleIcon = roleIcon;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleUuid() {
        return roleUuid;
    }

    public void setRoleUuid(String roleUuid) {
        this.roleUuid = roleUuid;
    }

    public int getIsCurRole() {
        return isCurRole;
    }

    public void setIsCurRole(int isCurRole) {
        this.isCurRole = isCurRole;
    }
}
