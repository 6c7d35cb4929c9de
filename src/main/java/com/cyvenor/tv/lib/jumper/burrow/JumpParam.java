/*
 * Describes one jump target as four strings: the package of the app to open, the lowest version
 * code it needs, a display name for the app and the page uri. The no-argument constructor leaves
 * all four null until the setters run, and the version code is kept as text, not as a number.
 */
package com.cyvenor.tv.lib.jumper.burrow;

/**
 * 一个跳转目标：目标应用包名、最低版本号、应用名与页面uri
 */
public class JumpParam {
    private String appPkgName;
    private String appVerCode;
    private String appName;
    private String uri;

    public JumpParam() {
    }

    public JumpParam(String appPkgName, String appVerCode, String appName, String uri) {
        this.appPkgName = appPkgName;
        this.appVerCode = appVerCode;
        this.appName = appName;
        this.uri = uri;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(String appVerCode) {
        this.appVerCode = appVerCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
