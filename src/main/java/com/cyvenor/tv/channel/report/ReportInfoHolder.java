/*
 * Enum singleton that holds one mutable ReportInfo with a page name, module name and request ID.
 * setInfo creates the object on first use and then overwrites all three fields in place. clearInfo
 * drops it, so getInfo returns null until setInfo is called again.
 */
package com.cyvenor.tv.channel.report;

public enum ReportInfoHolder {

    INSTANCE;

    private ReportInfo info = null;

    public void setInfo(String pageName, String moudleName, String requestId){
        // An existing object is reused, so a ReportInfo that getInfo returned earlier sees the new
        // values.
        if(info == null){
            info = new ReportInfo();
        }
        info.setPageName(pageName);
        info.setModuleName(moudleName);
        info.setRequestId(requestId);
    }

    public ReportInfo getInfo() {
        return info;
    }

    public void clearInfo(){
        info = null;
    }

    public static class ReportInfo{
        private String pageName;
        private String moduleName;
        private String requestId;

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moudleName) {
            this.moduleName = moudleName;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }
    }
}
