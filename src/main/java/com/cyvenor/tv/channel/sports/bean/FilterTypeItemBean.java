/*
 * Mutable filter option. checked starts true, so a new list shows every type selected, and only
 * setChecked changes it afterwards. FilterAdapter treats typeId -1 as the select-all entry.
 */
package com.cyvenor.tv.channel.sports.bean;

/**
 * 赛程筛选项: 一个比赛类型, 默认选中
 */
public class FilterTypeItemBean {
    private int typeId;
    private String typeName;
    private boolean checked = true;

    public FilterTypeItemBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
