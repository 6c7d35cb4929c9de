/*
 * Plain bean pairing a display name with a value string; neither is checked or converted here.
 */
package com.cyvenor.tv.sdk.search.bean.result;

/**
 * 结果分类标签：名称和搜索用的类型值。
 */
public class TabItemBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
