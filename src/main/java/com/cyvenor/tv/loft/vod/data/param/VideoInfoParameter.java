/*
 * Builds the query parameters for a video info request. The shorter constructors chain to the
 * four-argument one and leave clip id and playlist id null when they are omitted. combineParams
 * adds each key only when it has a usable value, except source, which is always sent.
 */
package com.cyvenor.tv.loft.vod.data.param;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class VideoInfoParameter extends MgtvParameterWrapper {
    private static final String TAG = "VideoInfoParameter";
    private static final String PART_ID = "partId";
    private static final String CLIP_ID = "clipId";
    private static final String PL_ID = "plId";
    private static final String TYPE = "type";
    private static final String CHANGE = "change";
    private static final String DATE_TYPE = "datatype";
    private static final String WATCHTIME = "watchTime";
    private static final String SOURCE = "source";

    private String mPartId;
    private String mClipId;
    private String mPlId;
    /**
     * Sent under the "source" key.
     */
    private int mFromeType = 0;
    /**
     * The -1 defaults mean "not set". Because only values above zero are put, setType(0) also
     * leaves the type key out.
     */
    private int mType = -1;
    private int mDatatype = -1;
    private int mChange = -1;
    private double mVersion = 5.0;
    private String mWatchTime;

    public VideoInfoParameter(String partId, String clipId, String plId, int fromeType) {
        this.mPartId = partId;
        this.mClipId = clipId;
        this.mPlId = plId;
        this.mFromeType = fromeType;
    }

    public VideoInfoParameter(String partId, int fromeType) {
        // Passes a null clip id, and the three-argument constructor then adds a null playlist id,
        // so only part id and source are filled.
        this(partId, null, fromeType);
    }

    public VideoInfoParameter(String partId, String clipId, int fromeType) {
        this(partId, clipId, null, fromeType);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setDatetype(int datetype) {
        mDatatype = datetype;
    }

    public void setChange(int change) {
        mChange = change;
    }

    public void setWatchTime(String time) {
        mWatchTime = time;
    }

    @Override
    public RequestParameter combineParams() {
        // Part id is optional here too; an empty one is left out of the request.
        if (StringUtils.isEmpty(mPartId) == false) {
            put(PART_ID, mPartId);
        }

        if (StringUtils.isEmpty(mClipId) == false) {
            put(CLIP_ID, mClipId);
        }

        if (StringUtils.isEmpty(mPlId) == false) {
            put(PL_ID, mPlId);
        }

        // Optional values are only sent when set to a positive value
        if (mType > 0) {
            put(TYPE, mType);
        }

        if (mDatatype > 0) {
            put(DATE_TYPE, mDatatype);
        }

        if (mChange > 0) {
            put(CHANGE, mChange);
        }

        // The null check comes first so isEmpty is never called on null.
        if (mWatchTime != null && !mWatchTime.isEmpty() && !mWatchTime.equals("")) {
            put(WATCHTIME, mWatchTime);
        }

        // Always sent, even when the constructor was given 0.
        put(SOURCE, mFromeType);
        return super.combineParams();
    }

    @Override
    public String toString() {
        // This calls SystemUtil.getMac() every time, so each log of this object also does that
        // lookup.
        return " VideoInfoParameter[ hashCode: "  + hashCode() +
                ", partId : " + mPartId + ", clipId: " + mClipId + ", plId: " +mPlId +
                ", version: " + mVersion + ", fromeType: " + mFromeType + ", type: " + mType +
                ", mac : "+SystemUtil.getMac()+"]";
    }
}
