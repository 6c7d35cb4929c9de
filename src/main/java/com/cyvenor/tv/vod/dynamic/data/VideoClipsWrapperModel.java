/*
 * Pairs an int type with a list of short video content items; the type is set on its own, so
 * nothing here checks that the items match it.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;

import java.util.List;

public class VideoClipsWrapperModel {
    private int mType;
    private List<IShortVideoContent> mModelList;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public List<IShortVideoContent> getModelList() {
        return mModelList;
    }

    public void setModelList(List<IShortVideoContent> mModelList) {
        this.mModelList = mModelList;
    }

    @Override
    public String toString() {
        // The list is printed with its own toString, so a null list shows as null.
        return "VideoClipsWrapperModel{" +
                "mType=" + mType +
                ", mModelList=" + mModelList +
                '}';
    }
}
