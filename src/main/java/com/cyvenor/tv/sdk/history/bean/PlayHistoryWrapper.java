/*
 * Extends the play-history record with two extra strings. They have no DatabaseField annotation,
 * so ORMLite does not store them in the model's table.
 */
package com.cyvenor.tv.sdk.history.bean;

public class PlayHistoryWrapper extends PlayHistoryModel {
    private String mVarietyInfo;
    private String mPVerticalImage;

    public String getVarietyInfo() {
        return mVarietyInfo;
    }

    public void setVarietyInfo(String varietyInfo) {
        mVarietyInfo = varietyInfo;
    }

    public String getPVerticalImage() {
        return mPVerticalImage;
    }

    public void setPVerticalImage(String pVerticalImage) {
        mPVerticalImage = pVerticalImage;
    }
}
