/*
 * Upgrade check result that can be handed anywhere a PageJumpParams is expected. The three flag
 * methods read only type: any non-zero value counts as needing an update, 2 means forced and 3
 * means silent.
 */
package com.cyvenor.tv.upgrade.model;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 升级检查的返回：版本、说明、安装包地址（主/备）与md5。type 为升级方式：
 * 0 无需升级，1 提示升级，2 强制升级，3 静默升级
 */
public class UpgradeInfo extends PageJumpParams {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FORCE = 2;
    public static final int TYPE_SILENT = 3;

    private String ver;
    private String desc;
    private String url;
    private String urlBackup;
    /**
     * Expected md5 of the package, kept as text.
     */
    private String apkmd5;
    private int type;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlBackup() {
        return urlBackup;
    }

    public void setUrlBackup(String urlBackup) {
        this.urlBackup = urlBackup;
    }

    public String getApkmd5() {
        return apkmd5;
    }

    public void setApkmd5(String apkmd5) {
        this.apkmd5 = apkmd5;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True for every non-zero type, including 1, which has no constant here, and values outside 0
     * to 3; for example, type 5 gives true while isForceUpdate and isSilentUpdate both give false.
     */
    public boolean isNeedUpdate() {
        return type != TYPE_NONE;
    }

    public boolean isForceUpdate() {
        return type == TYPE_FORCE;
    }

    public boolean isSilentUpdate() {
        return type == TYPE_SILENT;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{ver=" + ver + ", type=" + type + ", url=" + url + ", urlBackup=" + urlBackup
                + ", apkmd5=" + apkmd5 + ", desc=" + desc + "}";
    }
}
