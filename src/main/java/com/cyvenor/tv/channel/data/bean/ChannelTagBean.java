/*
 * Response wrapper whose payload is the home tag data model.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 频道tag数据
 */
public class ChannelTagBean extends BaseChannelBean {

    private HomeTagDataModel data;

    public HomeTagDataModel getData() {
        return data;
    }

    public void setData(HomeTagDataModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Writes "NULL" for a missing payload instead of calling its toString.
        return " ChannelTagBean : [ " + "super: " + super.toString() + ", " + "data = " + (null == data ? "NULL" : data.toString())
                + " ]";
    }
}
