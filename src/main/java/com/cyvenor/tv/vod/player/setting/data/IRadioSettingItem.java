/*
 * Extends a settings row with a typed list of radio children to choose among.
 */
package com.cyvenor.tv.vod.player.setting.data;

import java.util.List;

/**
 * 单选的一栏（清晰度、画面比例、跳过片头片尾、倍速）：子项列表中选中一个
 */
public interface IRadioSettingItem<T extends ISettingRadioItem> extends ISettingItem {

    List<T> getItems();
}
