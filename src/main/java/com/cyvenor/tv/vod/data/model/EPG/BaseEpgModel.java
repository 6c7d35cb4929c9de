/*
 * Abstract base for one page of EPG list data: subclasses supply the page number and the item
 * list, and by default the page size and total are derived from that list. Index, data type, show
 * type and player order start at -1 as an unset marker. Some list subclasses copy their data type
 * and player order onto each item when they hand the list out.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import com.cyvenor.tv.vod.data.model.BaseModel;

import java.util.List;

/** EPG 数据基类 */
public abstract class BaseEpgModel extends BaseModel {
    /** 对象序号 */
    private int mIndex = -1;
    /** 对象类型 */
    private int mDataType = -1;
    private int showType = -1;
    private int playerOrder = -1;

    /** 获取对象序号 */
    public int getIndex() {
        return mIndex;
    }

    /** 设置对象序号 */
    public void setIndex(int index) {
        mIndex = index;
    }

    /** 获取对象类型 */
    public int getDataType() {
        return mDataType;
    }

    /** 设置对象类型 */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public int getPlayerOrder() {
        return playerOrder;
    }

    public void setPlayerOrder(int playerOrder) {
        this.playerOrder = playerOrder;
    }

    /**
     * 获取展示类型
     */
    public int getShowType() {
        return showType;
    }

    /**
     * 设置展示类型
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /** 获取页面序号 用来计算索引 */
    public abstract int getPageNo();

    /** 返回单页的数据列表 */
    public abstract List<IVodEpgBaseItem> getDataList();

    /** 设置单页的数据列表 */
    public abstract void setDataList(List<IVodEpgBaseItem> list);

    /** 获取单页的总数量 */
    public int getPageSize() {
        // Calls the subclass's getDataList, which in some subclasses builds a new list and updates
        // the items; a null list counts as 0.
        List<IVodEpgBaseItem> tmp = getDataList();
        return tmp != null ? tmp.size() : 0;
    }

    /** 获取总数量 */
    public int getTotalSize() {
        // By default the total is just this page's size; paged subclasses override it with a count
        // from the server.
        return getPageSize();
    }

    /**
     * 获取附加总数量
     */
    public int getExtraCount() {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + ", mIndex = " + mIndex + ", mDataType = " + mDataType;
    }
}
