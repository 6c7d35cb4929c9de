package com.cyvenor.tv.upgrade.report.body;

public class UpgradeMd5Body {
    private String packageName;// packageName the packageName of the upgrade files
    private String aver1;// aver1 the apk version after upgrading
    private String md5Standard;// md5_std the standard md5 of the upgrade files
    private String md5Calculated;// md5_cal the md5 from the localMachine
    private int isMaster;// is_mas indicating whether TV is a master 0 : yes 1 : no

    public UpgradeMd5Body(String pn, String aver1, String md5_std, String md5_cal, boolean is_mas) {
        this.packageName = pn;
        this.aver1 = aver1;
        this.md5Standard = md5_std;
        this.md5Calculated = md5_cal;
        this.isMaster = is_mas ? 0 : 1;
    }

    public String getPn() {
        return packageName;
    }

    public void setPn(String pn) {
        this.packageName = pn;
    }

    public String getAver1() {
        return aver1;
    }

    public void setAver1(String aver1) {
        this.aver1 = aver1;
    }

    public String getMd5_std() {
        return md5Standard;
    }

    public void setMd5_std(String md5_std) {
        this.md5Standard = md5_std;
    }

    public String getMd5_cal() {
        return md5Calculated;
    }

    public void setMd5_cal(String md5_cal) {
        this.md5Calculated = md5_cal;
    }

    public int getIs_mas() {
        return isMaster;
    }

    public void setIs_mas(int is_mas) {
        this.isMaster = is_mas;
    }
}
