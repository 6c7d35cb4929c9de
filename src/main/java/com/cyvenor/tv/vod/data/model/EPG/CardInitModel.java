/*
 * Immutable holder: data, index and dataType are fixed by the constructor and have getters only,
 * so a changed position needs a new instance.
 */
package com.cyvenor.tv.vod.data.model.EPG;

/**
 * 一个卡片（选集、相关推荐……）的初始数据：在页面中的位置与数据类型
 */
public class CardInitModel {
    private final BaseEpgModel data;
    private final int index;
    private final int dataType;

    public CardInitModel(BaseEpgModel data, int index, int dataType) {
        this.data = data;
        this.index = index;
        this.dataType = dataType;
    }

    public BaseEpgModel getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public int getDataType() {
        return dataType;
    }
}
