package com.cyvenor.tv.channel.data.bean;

import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;

import java.util.List;

/**
 * Model of clips.
 */
public class VideoClipsWrapperModel {
    /**
     * Type of the list in this wrapper.
     */
    private int mType;

    /**
     * Data of the list in this wrapper.
     */
    private List<IShortVideoContent> mModelList;

    /**
     * Get the data type.
     *
     * @return data type.
     */
    public int getType() {
        // Defaults to 0 when never set.
        return mType;
    }

    /**
     * Set the data type.
     *
     * @param type data type.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Get model list.
     *
     * @return model list.
     */
    public List<IShortVideoContent> getModelList() {
        // Returns the stored list itself, not a copy, and null if setModelList was never called.
        return mModelList;
    }

    /**
     * Set model list.
     *
     * @param modelList model list.
     */
    public void setModelList(List<IShortVideoContent> modelList) {
        this.mModelList = modelList;
    }

    @Override
    public String toString() {
        // Printing the list calls toString on every element, so output grows with the list size.
        return "VideoClipsWrapperModel{" +
                "mType=" + mType +
                ", mModelList=" + mModelList +
                '}';
    }
}
