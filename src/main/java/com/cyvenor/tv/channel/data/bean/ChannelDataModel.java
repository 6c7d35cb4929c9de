/*
 * Holds a channel's module list on top of the inherited title data and pushes the channel's font
 * colour into modules that lack one. Both setters rerun the fill, so setting the list or the
 * colour first gives the same result.
 */
package com.cyvenor.tv.channel.data.bean;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.common.ChannelDataUtils;

import java.util.ArrayList;

public class ChannelDataModel extends TitleDataModel {

    private ArrayList<ChannelModuleListBean> moduleList;

    public ArrayList<ChannelModuleListBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<ChannelModuleListBean> moduleList) {
        this.moduleList = moduleList;
        // Modules are edited in place, so the caller's module objects carry the inherited colour
        // afterwards.
        dealFontColor();
    }

    @Override
    public void setFontColor(String fontColor) {
        super.setFontColor(fontColor);
        dealFontColor();
    }

    // Modules without their own font color inherit the channel's one
    private void dealFontColor() {
        // Skips when there is no list, no module or no channel colour; a module filled once keeps
        // that value if the channel colour later changes, because it is no longer empty.
        if (null != moduleList && moduleList.size() > 0 && !StringUtils.isEmpty(fontColor)) {
            for (ChannelModuleListBean module : moduleList) {
                if (null != module) {
                    if (StringUtils.isEmpty(module.getFontColor())) {
                        module.setFontColor(fontColor);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ChannelDataModel: [ super: " + super.toString() + ", moduleList = " + ChannelDataUtils.joinList(moduleList) + " ]";
    }
}
