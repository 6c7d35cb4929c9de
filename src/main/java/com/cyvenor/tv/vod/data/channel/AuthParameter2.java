/*
 * Builds the query parameters for an auth request from a part id, two player ids and a quality
 * value given at construction, plus a dcp id, svrip and force-avc value set afterwards.
 * combineParams writes them into the wrapper and then hands off to the base wrapper's
 * combineParams, so the setters must be called before it.
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class AuthParameter2 extends MgtvParameterWrapper {
    private static final String TAG = "AuthParameter";

    private static final String PART_ID = "part_id";
    private static final String CUR_PLAY_ID = "cur_play_id";
    private static final String DCP_ID = "dcp_id";
    private static final String SRC_PLAY_ID = "src_play_id";
    private static final String SVRIP = "svrip";
    private static final String AUTH_MODE = "auth_mode";
    private static final String QUALITY = "quality";
    private static final String FORCE_AVC = "force_avc";

    private static final int VALUE_TRUE = 1;

    private int mPartId;
    private int mDcpId = 0;
    /**
     * These -1 defaults mean the player ids are left out of the request unless the constructor
     * passes a positive value.
     */
    private int mCurPlayerId = -1;
    private int mSrcPlayerId = -1;
    private String mSvrip = "";
    private int mBitSteam;
    private String mForceAvc;

    public AuthParameter2(int partId, int curPlayerId, int srcPlayerId,
                          int bitSteam) {
        super();
        mPartId = partId;
        mCurPlayerId = curPlayerId;
        mSrcPlayerId = srcPlayerId;
        mBitSteam = bitSteam;
    }

    public void setDcpId(int dcpId) {
        mDcpId = dcpId;
    }

    public void setSvrip(String svrip) {
        mSvrip = svrip;
    }

    public void setForceAvc(String forceAvc) {
        mForceAvc = forceAvc;
    }

    @Override
    public RequestParameter combineParams() {
        put(PART_ID, mPartId);
        // Only positive ids are sent: with curPlayerId 7 the key cur_play_id=7 is added, while 0
        // or -1 adds nothing.
        if (mCurPlayerId > 0) {
            put(CUR_PLAY_ID, mCurPlayerId);
        }
        // dcp_id and svrip are always sent, as 0 and an empty string when their setters were never
        // called.
        put(DCP_ID, mDcpId);
        if (mSrcPlayerId > 0) {
            put(SRC_PLAY_ID, mSrcPlayerId);
        }
        put(SVRIP, mSvrip);
        put(QUALITY, mBitSteam);
        put(FORCE_AVC, mForceAvc);
        // auth_mode is fixed at 1 on every request.
        put(AUTH_MODE, VALUE_TRUE);
        return super.combineParams();
    }

    @Override
    public String toString() {
        return "AuthParameter" + "[ hashCode: " + hashCode() + ", partId = " + mPartId + ", mDcpId = "
                + mDcpId + ", quality = " + mBitSteam + mSvrip + mDcpId + "]";
    }
}
