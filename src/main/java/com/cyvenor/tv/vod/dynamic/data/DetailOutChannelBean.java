/*
 * A mutable holder for one parsed entry plus a running counter. The class does not parse the text
 * or increment the counter, so callers set every field, including addCount.
 */
package com.cyvenor.tv.vod.dynamic.data;

/**
 * One detail-page channel config entry "vclassID:modelType:modelNum"; addCount counts the modules
 * of that type already added.
 */
public class DetailOutChannelBean {
    private String vclassID;
    private String modelType;
    /**
     * modelNum and addCount are independent ints, and nothing here stops addCount from going past
     * modelNum.
     */
    private int modelNum;
    private int addCount;

    public String getVclassID() {
        return vclassID;
    }

    public void setVclassID(String vclassID) {
        this.vclassID = vclassID;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public int getModelNum() {
        return modelNum;
    }

    public void setModelNum(int modelNum) {
        this.modelNum = modelNum;
    }

    public int getAddCount() {
        return addCount;
    }

    public void setAddCount(int addCount) {
        this.addCount = addCount;
    }
}
