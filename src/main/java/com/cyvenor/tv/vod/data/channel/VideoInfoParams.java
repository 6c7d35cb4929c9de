/*
 * Gathers the ids and options for a video playback info request. The constructors chain so that
 * omitted clip and pl ids become -1, setters add type, data type, change and watch time, and
 * combineParams sends only the values that are set before the base wrapper's combineParams runs.
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 视频播控参数
 */
public class VideoInfoParams extends MgtvParameterWrapper {
    private static final String TAG = "VideoInfoParameter";

    private static final String PART_ID = "partId";
    private static final String CLIP_ID = "clipId";
    private static final String PL_ID = "plId";
    private static final String SOURCE = "source";
    private static final String TYPE = "type";
    private static final String DATE_TYPE = "datatype";
    private static final String CHANGE = "change";
    private static final String WATCHTIME = "watchTime";

    /**
     * -1 means unset for every int id and option below; combineParams drops any value that is not
     * positive.
     */
    private int mPartId = -1;
    private int mClipId = -1;
    private int mPlId = -1;
    private int mFromeType = 0;
    private int mType = -1;
    private int mDatatype = -1;
    private int mChange = -1;
    private String mWatchTime;
    private double mVersion = 5.0;

    public VideoInfoParams(int partId, int clipId, int plId, int fromeType) {
        super();
        mPartId = partId;
        mClipId = clipId;
        mPlId = plId;
        mFromeType = fromeType;
    }

    public VideoInfoParams(int partId, int clipId, int fromeType) {
        this(partId, clipId, -1, fromeType);
    }

    /**
     * Chains through the three-argument form, so clipId and plId both end up -1.
     */
    public VideoInfoParams(int partId, int fromeType) {
        this(partId, -1, fromeType);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setDatatype(int datatype) {
        mDatatype = datatype;
    }

    public void setChange(int change) {
        mChange = change;
    }

    public void setWatchTime(String watchTime) {
        mWatchTime = watchTime;
    }

    @Override
    public RequestParameter combineParams() {
        // Example: new VideoInfoParams(123, 2) followed by setType(1) sends partId=123, type=1 and
        // source=2, with clipId, plId, datatype and change omitted.
        if (mPartId > 0) {
            put(PART_ID, mPartId);
        }
        if (mClipId > 0) {
            put(CLIP_ID, mClipId);
        }
        if (mPlId > 0) {
            put(PL_ID, mPlId);
        }
        if (mType > 0) {
            put(TYPE, mType);
        }
        if (mDatatype > 0) {
            put(DATE_TYPE, mDatatype);
        }
        if (mChange > 0) {
            put(CHANGE, mChange);
        }
        // A null or empty watch time is skipped.
        if (mWatchTime != null && !mWatchTime.isEmpty() && !mWatchTime.equals("")) {
            put(WATCHTIME, mWatchTime);
        }
        // source is sent unconditionally, whatever fromeType was passed, including 0 or a negative
        // value.
        put(SOURCE, mFromeType);
        return super.combineParams();
    }

    @Override
    public String toString() {
        // Calls SystemUtil.getMac() each time the string is built.
        return " " + TAG + "[ hashCode: " + hashCode() + ", partId : " + mPartId + ", clipId: "
                + mClipId + ", plId: " + mPlId + ", version: " + mVersion + ", fromeType: "
                + mFromeType + ", type: " + mType + ", mac : " + SystemUtil.getMac() + "]";
    }
}
