/*
 * Maps one user role to a row of the USER_ROLE table through ORMLite annotations. Each annotated
 * field becomes a column of the same name, and roleCode is the table's id. The class relies on the
 * implicit no-argument constructor for creating instances when rows are read.
 */
package com.cyvenor.tv.sdk.usercenter.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 用户角色（USER_ROLE表）
 */
@DatabaseTable(tableName = "USER_ROLE")
public class RoleInfoBean implements Serializable {
    /**
     * As the id column, roleCode identifies at most one row, so two roles with the same code map
     * to the same row.
     */
    @DatabaseField(columnName = "roleCode", id = true)
    private String roleCode;
    @DatabaseField(columnName = "roleName")
    private String roleName;
    @DatabaseField(columnName = "roleIcon")
    private String roleIcon;
    @DatabaseField(columnName = "roleUuid")
    private String roleUuid;
    /**
     * Stored as an integer column rather than a boolean. An unset value reads as 0.
     */
    @DatabaseField(columnName = "isCurRole")
    private int isCurRole;

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleIcon() {
        return roleIcon;
    }

    public void setRoleIcon(String roleIcon) {
        this.roleIcon = roleIcon;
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
