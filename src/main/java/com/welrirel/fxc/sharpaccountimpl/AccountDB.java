/*
 * A plain holder of eighteen string fields, all null until set. Only accessToken can be read back
 * through this class; every other field has a setter alone.
 */
package com.welrirel.fxc.sharpaccountimpl;

/**
 * One enabled row of the SHARP_MEMBER table (the columns Account.includeAccountDB copies).
 */
public class AccountDB {
    /**
     * The date-time fields are kept as the strings they were given, with no parsing or check of
     * their format.
     */
    private String accountUUID;
    private String accessTokenExpireDateTime;
    private String accessToken;
    private String loginDateTime;
    private String accountNumber;
    private String loginStatus;
    private String accountName;
    private String deviceUUID;
    /**
     * Setter names capitalise the leading letter: setVIPAccountStatus writes vIPAccountStatus, and
     * setUID writes uID. Match these names when adding members.
     */
    private String vIPAccountStatus;
    private String vIPAccountStart;
    private String vIPAccountExpire;
    private String vIPDeviceStatus;
    private String vIPDeviceStart;
    private String vIPDeviceExpire;
    private String email;
    private String uID;
    private String deviceRights;
    private String account;

    public void setAccountUUID(String accountUUID) {
        this.accountUUID = accountUUID;
    }

    public void setAccessTokenExpireDateTime(String accessTokenExpireDateTime) {
        this.accessTokenExpireDateTime = accessTokenExpireDateTime;
    }

    /**
     * The only getter, so the token is the single column that code holding an AccountDB can read.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginDateTime(String loginDateTime) {
        this.loginDateTime = loginDateTime;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setVIPAccountStatus(String vIPAccountStatus) {
        this.vIPAccountStatus = vIPAccountStatus;
    }

    public void setVIPAccountStart(String vIPAccountStart) {
        this.vIPAccountStart = vIPAccountStart;
    }

    public void setVIPAccountExpire(String vIPAccountExpire) {
        this.vIPAccountExpire = vIPAccountExpire;
    }

    public void setVIPDeviceStatus(String vIPDeviceStatus) {
        this.vIPDeviceStatus = vIPDeviceStatus;
    }

    public void setVIPDeviceStart(String vIPDeviceStart) {
        this.vIPDeviceStart = vIPDeviceStart;
    }

    public void setVIPDeviceExpire(String vIPDeviceExpire) {
        this.vIPDeviceExpire = vIPDeviceExpire;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    public void setDeviceRights(String deviceRights) {
        this.deviceRights = deviceRights;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
