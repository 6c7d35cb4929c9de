/*
 * Describes one dynamically loaded item: a title, type and index, a display type, an init flag,
 * and either an EPG model or a setting item. Its one piece of logic is that attaching an EPG model
 * copies the current showType into that model.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;

public class DynamicDataInitBean {

    private String title;
    private int dataType;
    private boolean isInit = false;
    private int index;
    private int showType;
    private BaseEpgModel baseEpgModel;
    private ISettingItem settingItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public BaseEpgModel getBaseEpgModel() {
        return baseEpgModel;
    }

    public ISettingItem getSettingItem() {
        return settingItem;
    }

    public void setSettingItem(ISettingItem settingItem) {
        this.settingItem = settingItem;
    }

    /**
     * Set showType first: its value is pushed into the model only here, so a later setShowType
     * does not reach the model, and passing a null model throws NullPointerException.
     */
    public void setBaseEpgModel(BaseEpgModel baseEpgModel) {
        this.baseEpgModel = baseEpgModel;
        this.baseEpgModel.setShowType(showType);
    }
}
