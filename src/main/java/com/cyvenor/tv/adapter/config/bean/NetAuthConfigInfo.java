/*
 * Bean carrying the network id, license, external IP and test-user flag from startup
 * authentication. The accessors only store and return values, so the strings start as null and
 * testUser as false until set.
 */
package com.cyvenor.tv.adapter.config.bean;

/**
 * 启动鉴权下发的配置：网络号、license、外网 ip、是否测试用户
 */
public class NetAuthConfigInfo {
    private String netId;
    private String license;
    private String ip;
    private boolean testUser;

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isTestUser() {
        return testUser;
    }

    public void setTestUser(boolean testUser) {
        this.testUser = testUser;
    }
}
