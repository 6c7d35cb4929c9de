/*
 * Read-only menu row: a display name plus a resource id for an icon on its right.
 */
package com.cyvenor.tv.sdk.playerframework.ui.model;

/**
 * 菜单中的一项：名称与右侧图标
 */
public class MenuItemModel {
    private final String name;
    /**
     * MenuViewController builds every row with 0 here.
     */
    private final int rightSourceId;

    public MenuItemModel(String name, int rightSourceId) {
        this.name = name;
        this.rightSourceId = rightSourceId;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 表示没有右侧图标
     */
    public int getRightSourceId() {
        return rightSourceId;
    }
}
