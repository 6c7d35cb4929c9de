/*
 * Collects the parameters of a video-segment authorization request. The constructor captures ids,
 * quality, server ip and retry count, setForceAvc optionally sets the codec flag, and
 * combineParams writes them all under their wire keys before the superclass adds its own.
 * cur_play_id is sent only when a play id is present.
 */
package com.cyvenor.tv.shortvideo.params;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 视频序列鉴权
 */

public class AuthParams extends MgtvParameterWrapper {
    private static final String TAG = "AuthParameter";
    private static final String PART_ID = "part_id";
    private static final String CUR_PLAY_ID = "cur_play_id";
    private static final String DCP_ID = "dcp_id";
    private static final String SVRIP = "svrip";
    private static final String QUALITY = "quality";
    private static final String FORCE_AVC = "force_avc";
    /**
     * Values meant for setForceAvc; without a call, combineParams puts force_avc with a null
     * value.
     */
    public static final String FORCE_AVC_YES = "1";
    public static final String FORCE_AVC_NO = "0";


    private String mPartId;
    private String mPlId;
    private int mRetryCount;
    private String mSvrip;
    private int mBitSteam;
    private String mForceAvc;

    public AuthParams(String partId, String playId, int bitSteam, String svrip, int retryCount) {
        mPartId = partId;
        mPlId = playId;
        mBitSteam = bitSteam;
        mSvrip = svrip;
        mRetryCount = retryCount;
    }

    /**
     * 设置是否使用AVC编码
     * @param forceAvc 0表示false，1表示true
     */
    public void setForceAvc(String forceAvc) {
        this.mForceAvc = forceAvc;
    }

    @Override
    public RequestParameter combineParams() {
        put(PART_ID, mPartId);
        if (!StringUtils.isEmpty(mPlId)) {
            put(CUR_PLAY_ID, mPlId);

        }
        // The retry count is sent under the dcp_id key and the bit stream value under quality.
        put(DCP_ID, mRetryCount);
        put(SVRIP, mSvrip);
        put(QUALITY, mBitSteam);
        put(FORCE_AVC, mForceAvc);
        return super.combineParams();
    }

    @Override
    public String toString() {
        // force_avc is not part of this text.
        return "AuthParameter{" +
                "mPartId='" + mPartId + '\'' +
                ", mRetryCount=" + mRetryCount +
                ", mPlId='" + mPlId + '\'' +
                ", mSvrip='" + mSvrip + '\'' +
                ", mBitSteam=" + mBitSteam +
                '}';
    }
}
