/*
 * Selection is tracked by child position and reported to the row through onChildSelected.
 */
package com.cyvenor.tv.vod.player.setting.data;

/**
 * 设置面板中的一栏：名称、视图类型与当前选中的子项
 */
public interface ISettingItem {

    String getName();

    int getViewType();

    int getSelectedChildPosition();

    void onChildSelected(int position);
}
