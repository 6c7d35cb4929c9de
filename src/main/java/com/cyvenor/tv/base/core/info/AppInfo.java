/*
 * Plain holder for an app's name, package name, version name and version code, with a readable
 * toString.
 */
package com.cyvenor.tv.base.core.info;

/**
 * app信息
 * 
 */
public class AppInfo {
    // 应用名
    public String appName;
    // 包名
    public String packageName;
    // 版本号名称
    public String versionName;
    // 版本号
    public int    versionCode;

    /**
     * Quotes every field, including the int versionCode, giving output such as versionCode='5'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppInfo{");
        sb.append("appName='").append(appName).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", versionCode='").append(versionCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
