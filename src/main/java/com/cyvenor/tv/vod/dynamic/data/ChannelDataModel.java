/*
 * Holds the list of channel modules that a channel page response carries, and builds a log string
 * from them through a joined-list helper.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;

public class ChannelDataModel {
    private ArrayList<ChannelModuleListBean> moduleList;

    public ArrayList<ChannelModuleListBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<ChannelModuleListBean> moduleList) {
        this.moduleList = moduleList;
    }

    @Override
    public String toString() {
        // The module list is joined by a shared helper rather than printed with the list's own
        // toString.
        return "ChannelDataModel: [ super: " + super.toString() + ", moduleList = " + VodPlayUtils.joinList(moduleList)
                + " ]";
    }
}
