/*
 * Collects the auth request's parameters: video id, file hash and play url are fixed by the
 * constructor, while the drm flag, dcp id, server ip and force-avc value are set afterwards.
 * combineParams puts all seven under their keys and then hands over to the wrapper's
 * combineParams, so every setter must run before that call for its value to be sent.
 */
package com.cyvenor.tv.video.data;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 简版播放器鉴权参数
 */
public class AuthParameter extends MgtvParameterWrapper {
    private static final String VIDEO_ID = "video_id";
    private static final String FILE_HASH = "file_hash";
    private static final String PLAY_URL = "play_url";
    private static final String DRM_FLAG = "drm_flag";
    private static final String DCP_ID = "dcp_id";
    private static final String SVRIP = "svrip";
    private static final String FORCE_AVC = "force_avc";

    private final String videoId;
    private final String fileHash;
    private final String playUrl;
    private String dramFlag;
    private int dcpId;
    /**
     * svrip starts as an empty string, while dramFlag and forceAvc start as null and dcpId as 0
     * when their setters are never called.
     */
    private String svrip = "";
    private String forceAvc;

    public AuthParameter(String videoId, String fileHash, String playUrl) {
        super();
        this.videoId = videoId;
        this.fileHash = fileHash;
        this.playUrl = playUrl;
    }

    public void setDramFlag(String dramFlag) {
        this.dramFlag = dramFlag;
    }

    public void setDcpId(int dcpId) {
        this.dcpId = dcpId;
    }

    public void setSvrip(String svrip) {
        this.svrip = svrip;
    }

    public void setForceAvc(String forceAvc) {
        this.forceAvc = forceAvc;
    }

    @Override
    public RequestParameter combineParams() {
        put(VIDEO_ID, videoId);
        put(FILE_HASH, fileHash);
        put(PLAY_URL, playUrl);
        put(DRM_FLAG, dramFlag);
        put(DCP_ID, dcpId);
        put(SVRIP, svrip);
        put(FORCE_AVC, forceAvc);
        return super.combineParams();
    }
}
