/*
 * Describes one tab of a paged episode selector by a name, a show type and an optional ItemData.
 * The three fields are set independently, and nothing here ties itemData to the RECOMMEND type, so
 * callers decide which fields matter for each type.
 */
package com.cyvenor.tv.sdk.templateview.data;

/**
 * 选集分页标签: 普通分页(名称) 或 推荐标签(带推荐项)
 */
public class PageTabModel {
    /**
     * Two kinds only; a null showType is possible until setShowType is called.
     */
    public enum ShowType {
        NORMAL, RECOMMEND
    }

    private String tabName;
    private ShowType showType;
    private ItemData itemData;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public ItemData getItemData() {
        return itemData;
    }

    public void setItemData(ItemData itemData) {
        this.itemData = itemData;
    }
}
