// Stand-in for the vendor player SDK (com.rallerel.media): the report parameters the player carries.
package com.rallerel.media.report;

public class ReportParams {

    public enum VideoType {
        NONE, VOD, LIVE, AD_PRE, AD_MID
    }

    public enum ProxyType {
        NO_PROXY, ONLY_P2P, NOPROXY_DRM
    }

    public static class End {
        public enum Target {
            NONE, CHANGE_DEFINITION
        }

        private Target target = Target.NONE;

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    private VideoType videoType = VideoType.NONE;
    private ProxyType proxyType = ProxyType.NO_PROXY;
    private final End end = new End();
    private String videoSession;
    private int caseType;
    private String vid;
    private String cdnip;
    private String did;
    private int retryIndex;

    public static String getVideoTypeName(VideoType type) {
        return type == null ? VideoType.NONE.name().toLowerCase() : type.name().toLowerCase();
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    public End getEnd() {
        return end;
    }

    public void setVideoSession(String videoSession) {
        this.videoSession = videoSession;
    }

    public void setCaseType(int caseType) {
        this.caseType = caseType;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCdnip(String cdnip) {
        this.cdnip = cdnip;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }
}
