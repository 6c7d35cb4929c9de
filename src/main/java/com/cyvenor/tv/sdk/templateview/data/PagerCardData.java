/*
 * Adds to CardData the full episode list, a total episode count, the playing position and a
 * recommended item. totalVideoNo is stored apart from itemModelList, so it need not equal the
 * list's size. setItemModelList stores the caller's list reference, so later changes to that list
 * show through the getter.
 */
package com.cyvenor.tv.sdk.templateview.data;

import java.util.List;

/**
 * 分页选集卡片数据: 全部剧集, 总集数, 正在播放的集数(从 1 开始), 推荐项
 */
public class PagerCardData extends CardData {
    private List<ItemData> itemModelList;
    private int totalVideoNo;
    /**
     * If the list holds episodes in order starting from the first, a playing position of 3 refers
     * to list index 2.
     */
    private int playingPosition;
    private ItemData recommend;

    public List<ItemData> getItemModelList() {
        return itemModelList;
    }

    public void setItemModelList(List<ItemData> itemModelList) {
        this.itemModelList = itemModelList;
    }

    public int getTotalVideoNo() {
        return totalVideoNo;
    }

    public void setTotalVideoNo(int totalVideoNo) {
        this.totalVideoNo = totalVideoNo;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public ItemData getRecommend() {
        return recommend;
    }

    public void setRecommend(ItemData recommend) {
        this.recommend = recommend;
    }
}
