/*
 * Collects the query parameters for a play-URL authorization request and writes them into the
 * wrapper in combineParams. The constructor fixes part id, player ids, preview and quality. Dcp
 * id, svrip and force_avc come from setters and must be set before combineParams runs, because it
 * reads the fields at that moment.
 */
package com.cyvenor.tv.loft.vod.data.param;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class AuthParameter2 extends MgtvParameterWrapper {
    private static final String TAG = "AuthParameter";
    private static final String QUALITY = "quality";

    private static final String PLAY_CHANNEL_ID = "play_channel_id";
    private static final String FORCE_AVC = "force_avc";

    public static final String FORCE_AVC_YES = "1";
    public static final String FORCE_AVC_NO = "0";

    private static final int PREVIEW_YES = 1;
    private static final int PREVIEW_NO = 0;
    private static final String PART_ID = "part_id";
    private static final String DCP_ID = "dcp_id";
    private static final String CUR_PLAY_ID = "cur_play_id";
    private static final String SRC_PLAY_ID = "src_play_id";

    private static final String SVRIP = "svrip";
    private static final String PREVIEW = "preview";
    private static final String VOLUME_ID = "volume_id";

    private String mPartId;
    private int mDcpId;
    private String mCurPlayerId; // 当前播放拍id
    private String mSrcPlayerId;
    private int mPreview;
    /**
     * Starts as an empty string, so svrip is sent even if setSvrip is never called.
     */
    private String mSvrip = "";
    private int mBitSteam;
    /**
     * Null until setForceAvc is called; callers pass FORCE_AVC_YES or FORCE_AVC_NO.
     */
    private String mForceAvc;

    public AuthParameter2(String partId, String curPlayerId, String srcPlayerId, boolean preview,
                          int bitSteam) {
        mPartId = partId;
        mCurPlayerId = curPlayerId;
        mSrcPlayerId = srcPlayerId;
        // The boolean is stored as 1 or 0 because the request sends preview as a number.
        if (preview) {
            mPreview = PREVIEW_YES;
        } else {
            mPreview = PREVIEW_NO;
        }
        mBitSteam = bitSteam;
    }

    public void setDcpId(int dcpId) {
        mDcpId = dcpId;
    }

    public void setSvrip(String svrip) {
        mSvrip = svrip;
    }

    public void setForceAvc(String yesOrNo){
        mForceAvc = yesOrNo;
    }

    @Override
    public RequestParameter combineParams() {
        // Part id, dcp id, preview, svrip, quality and force_avc are always put, and dcp id is 0
        // if setDcpId was never called; the two player ids are put only when non-empty.
        put(PART_ID, mPartId);
        if (!StringUtils.isEmpty(mCurPlayerId)) {
            put(CUR_PLAY_ID, mCurPlayerId);
        }
        put(DCP_ID, mDcpId);
        if (!StringUtils.isEmpty(mSrcPlayerId)) {
            put(SRC_PLAY_ID, mSrcPlayerId);
        }
        put(PREVIEW, mPreview);
        put(SVRIP, mSvrip);
        put(QUALITY, mBitSteam);
        put(FORCE_AVC, mForceAvc);
        // Returns the wrapper's combined parameters after this class has done its own puts.
        return super.combineParams();
    }

    @Override
    public String toString() {
        return "AuthParameter{" +
                "mPartId='" + mPartId + '\'' +
                ", mDcpId=" + mDcpId +
                ", mCurPlayerId='" + mCurPlayerId + '\'' +
                ", mSrcPlayerId='" + mSrcPlayerId + '\'' +
                ", mPreview=" + mPreview +
                ", mSvrip='" + mSvrip + '\'' +
                ", mBitSteam=" + mBitSteam +
                ", mForceAvc='" + mForceAvc + '\'' +
                '}';
    }

}
