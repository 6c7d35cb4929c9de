package com.cyvenor.tv.third.common.sharp.bean;

/**
 * The third-party token the Sharp account answers (CheckToken), as JSON.
 */
public class SharpThirdTokenBean {
    private String token;
    private String userName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
