package com.cyvenor.tv.upgrade.report.body;

public class UpgradeDlBody {

    private long freeSpace;// freeSpace the free storage at the present
    private long catalogId;// catalogId the type of the upgrade package
    private long bytesSent;// bytesSent the total bytes have sent
    private long packageSize;// packageSize the size of the upgrade package
    private int httpCode;// httpCode the HttpCode of the downloading action
    private long downloadTime; // downloadTime the downloading time
    /**
     * if the downloading action finish successfully 0 : fail 1 : success
     */
    private int isres;

    public UpgradeDlBody(long ctlg, long bs, long ps, long frsp, int hpcd, long dt, boolean isrs) {
        this.freeSpace = frsp;
        this.catalogId = ctlg;
        this.bytesSent = bs;
        this.packageSize = ps;
        this.httpCode = hpcd;
        this.downloadTime = dt;
        this.isres = isrs ? 1 : 0;
    }

    public long getFrsp() {
        return freeSpace;
    }

    public void setFrsp(long frsp) {
        this.freeSpace = frsp;
    }

    public long getCtlg() {
        return catalogId;
    }

    public void setCtlg(long ctlg) {
        this.catalogId = ctlg;
    }

    public long getBs() {
        return bytesSent;
    }

    public void setBs(long bs) {
        this.bytesSent = bs;
    }

    public long getPs() {
        return packageSize;
    }

    public void setPs(long ps) {
        this.packageSize = ps;
    }

    public int getHpcd() {
        return httpCode;
    }

    public void setHpcd(int hpcd) {
        this.httpCode = hpcd;
    }

    public long getDt() {
        return downloadTime;
    }

    public void setDt(long dt) {
        this.downloadTime = dt;
    }

    public int getIsres() {
        return isres;
    }

    public void setIsres(int isres) {
        this.isres = isres;
    }

}
