/*
 * Request parameters for one DRM report. The constructors capture playback context and error
 * details. combineParams writes them, together with fixed business, action, vendor and stream-type
 * values, into the parameter set before delegating to BaseParams. The lic field tells which DRM
 * step the report concerns.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

/**
 * DRM请求的数据上报
 */
public class DrmReportParams extends BaseParams {

    private static final String FIELD_ACT = "act"; // 调用Drm接口id
    private static final String FIELD_BID = "bid"; // 业务id
    private static final String FIELD_DEF = "def"; // 分辨率
    private static final String FIELD_SUUID = "suuid"; // 播放会话ID
    private static final String FIELD_VID = "vid"; // 视频ID
    private static final String FIELD_PLID = "plid";// 播放列表ID
    private static final String FIELD_CID = "cid"; // 栏目ID
    private static final String FIELD_RETRY = "retry"; // 重试次数
    private static final String FIELD_EC = "ec"; // 错误类型码
    private static final String FIELD_EM = "em"; // 错误消息描述
    private static final String FIELD_LIC = "lic"; // 0,checklicense 1 gettoken 2其他
    private static final String FIELD_FIRM = "firm";
    private static final String FIELD_STYPE = "stype";
    private static final String FIELD_CANL = "canl"; // 操作系统渠道

    private static final String VALUE_ACT_DRM = "drm";

    /**
     * DrmReportEvent picks one of these three values for each event type.
     */
    public static final int VALUE_LIC_CHECK_LICENSE = 0;

    public static final int VALUE_LIC_GET_TOKEN = 1;

    public static final int VALUE_LIC_OTHER = 2;

    private static final int VALUE_FIRM_INTERTRUST = 0;
    public static final String VALUE_STYPE_OTT = "ott";
    private static final String VALUE_BID = "3.1.20";
    /**
     * Channel codes; a null channel is replaced by "4", the same text as VALUE_CANL_OTT.
     */
    public static final String VALUE_CANL_OTT = "4";
    public static final String VALUE_CANL_FTX = "6";


    private String mAct;
    private int mDef;
    private String mSuuid;
    private int mVid;
    private int mPlid;
    private int mCid;
    private int mRetry;
    private String mEc;
    private String mEm;
    private int mLic;
    private String mCanl;

    public DrmReportParams(int mDef, String mSuuid, int mVid, int mPlid, int mCid, int mRetry, String mEc, String mEm,int mLic,String mCanl) {
        super();
        this.mDef = mDef;
        this.mSuuid = mSuuid;
        this.mVid = mVid;
        this.mPlid = mPlid;
        this.mCid = mCid;
        this.mRetry = mRetry;
        this.mEc = mEc;
        this.mEm = mEm;
        this.mLic = mLic;
        this.mCanl = mCanl;
    }

    /**
     * Same as the full constructor except that retry is fixed at 0.
     */
    public DrmReportParams(int mDef, String mSuuid, int mVid, int mPlid, int mCid, String mEc, String mEm,int mLic,String mCanl) {
        super();
        this.mDef = mDef;
        this.mSuuid = mSuuid;
        this.mVid = mVid;
        this.mPlid = mPlid;
        this.mCid = mCid;
        this.mEc = mEc;
        this.mEm = mEm;
        this.mRetry = 0;
        this.mLic = mLic;
        this.mCanl = mCanl;
    }

    /**
     * Fills the parameter set in a fixed order, then returns the result of
     * BaseParams.combineParams. An error code that StringUtils.isEmpty treats as empty is
     * rewritten to "0", and a null channel is rewritten to "4". Both rewrites are stored back into
     * the fields, so later calls see the same values. For example, a token report built with ec ""
     * and canl null sends ec=0, lic=1, canl=4.
     */
    @Override
    public RequestParameter combineParams()
    {
        put(FIELD_BID, VALUE_BID); // 业务id
        put(FIELD_ACT, VALUE_ACT_DRM); // 调用Drm接口id
        put(FIELD_DEF, mDef); // 分辨率
        put(FIELD_SUUID, filterEmptyField(mSuuid)); // 播放会话ID
        put(FIELD_VID, mVid); // 视频ID
        put(FIELD_PLID, mPlid); // 播放列表ID
        put(FIELD_CID, mCid); // 栏目id
        put(FIELD_RETRY, mRetry); // 重试次数
        if(StringUtils.isEmpty(mEc)){
            mEc = "0";
        }
        put(FIELD_EC, mEc); // 错误类型码
        put(FIELD_EM, filterEmptyField(mEm)); // 错误消息描述
        put(FIELD_LIC, mLic); // 0,checklicense 1 gettoken 2其他
        put(FIELD_FIRM, VALUE_FIRM_INTERTRUST);
        // Only null triggers the default; an empty channel string is passed on to filterEmptyField
        // as it is.
        if(mCanl == null){
            mCanl = "4";
        }
        put(FIELD_STYPE, VALUE_STYPE_OTT);
        put(FIELD_CANL, filterEmptyField(mCanl));
        return super.combineParams();
    }
}
