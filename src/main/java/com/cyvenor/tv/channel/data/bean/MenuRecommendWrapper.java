/*
 * Wraps one recommendation item with the channel it belongs to and two UI flags, show and checked.
 * The jump URL, image and id are read through from the wrapped item, each returning null while no
 * item is set.
 */
package com.cyvenor.tv.channel.data.bean;

import com.cyvenor.tv.base.core.StringUtils;

public class MenuRecommendWrapper {
    private String mChannelId;
    private RecommendContentDatas mRecommendData;
    private boolean mCanShow;
    private boolean mIsChecked;

    public String getJumpUrl() {
        return mRecommendData == null ? null : mRecommendData.getUri();
    }

    // Falls back to the second image when the first one is empty
    public String getImageUrl() {
        // Example: imgurl1 empty and imgurl2 "b" gives "b"; when both are empty the second value
        // is returned as is.
        return mRecommendData == null ? null
            : (StringUtils.isEmpty(mRecommendData.getImgurl1()) ? mRecommendData.getImgurl2() : mRecommendData.getImgurl1());
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public RecommendContentDatas getRecommendData() {
        return mRecommendData;
    }

    public void setRecommendData(RecommendContentDatas recommendData) {
        this.mRecommendData = recommendData;
    }

    /**
     * Both flags default to false until set.
     */
    public boolean isCanShow() {
        return mCanShow;
    }

    public void setCanShow(boolean canShow) {
        this.mCanShow = canShow;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    public String getId() {
        return mRecommendData == null ? null : mRecommendData.getDataId();
    }
}
