/*
 * Items expose read-only ids, texts and type, while dataType, index, playerOrder and playIndex
 * have setters and can be changed after the item is built.
 */
package com.cyvenor.tv.vod.data.model.EPG;

/**
 * 选集/相关列表中的一项
 */
public interface IVodEpgBaseItem {

    String getVideoId();

    String getClipId();

    String getPlId();

    String getTitle();

    String getName();

    String getImage();

    String getDesc();

    String getCornerFont();

    String getCornerColor();

    int getType();

    int getDataType();

    void setDataType(int dataType);

    int getIndex();

    void setIndex(int index);

    int getPlayerOrder();

    void setPlayerOrder(int playerOrder);

    int getPlayIndex();

    void setPlayIndex(int playIndex);
}
