package com.cyvenor.tv.upgrade.report.body;

public class UpgradeRqBody {

    private String url;// url the Url address
    private long catalogId;// catalogId the type of the upgrade package
    private int httpCode;// httpCode the HttpCode of the downloading action
    private int isres;
    // if the downloading action finish successfully 0 : fail 1 : success
    private int isMaster;// is_mas indicating whether TV is a master 0 : yes 1 : no

    public UpgradeRqBody(String url, long ctlg, int hpcd, boolean isrs, boolean isMas) {
        this.url = url;
        this.catalogId = ctlg;
        this.httpCode = hpcd;
        this.isres = isrs ? 1 : 0;
        this.isMaster = isMas ? 0 : 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCtlg() {
        return catalogId;
    }

    public void setCtlg(long ctlg) {
        this.catalogId = ctlg;
    }

    public int getHpcd() {
        return httpCode;
    }

    public void setHpcd(int hpcd) {
        this.httpCode = hpcd;
    }

    public int getIsres() {
        return isres;
    }

    public void setIsres(int isres) {
        this.isres = isres;
    }

    public int getIs_mas() {
        return isMaster;
    }

    public void setIs_mas(int is_mas) {
        this.isMaster = is_mas;
    }

}
