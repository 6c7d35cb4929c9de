/*
 * Name and both type codes are fixed at construction, and only the selected position can change
 * afterwards.
 */
package com.cyvenor.tv.vod.player.setting.data;

/**
 * 设置面板一栏的公共部分：名称、视图类型、展示类型，以及选中的子项位置
 */
public class SettingItem implements ISettingItem {
    private final String name;
    private final int viewType;
    private final int itemShowType;
    /**
     * Defaults to 0, so the first child counts as selected until onChildSelected runs, and any int
     * is accepted without a range check.
     */
    private int selectedPosition;

    public SettingItem(String name, int viewType, int itemShowType) {
        this.name = name;
        this.viewType = viewType;
        this.itemShowType = itemShowType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * This getter is not part of ISettingItem, so callers need the concrete type to read it.
     */
    public int getItemShowType() {
        return itemShowType;
    }

    @Override
    public int getSelectedChildPosition() {
        return selectedPosition;
    }

    @Override
    public void onChildSelected(int position) {
        selectedPosition = position;
    }
}
