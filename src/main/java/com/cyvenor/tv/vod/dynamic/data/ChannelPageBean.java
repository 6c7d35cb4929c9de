/*
 * Channel page response that adds module data to the fields inherited from BaseChannelBean.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.channel.data.bean.BaseChannelBean;
public class ChannelPageBean extends BaseChannelBean {
    private ChannelDataModel data;

    public ChannelDataModel getData() {
        return data;
    }

    public void setData(ChannelDataModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the literal NULL when no data was set, so logging a page without data does not
        // throw.
        return " ChannelTitleBean : [ super: " + super.toString() + ", data = "
                + (data == null ? "NULL" : data.toString()) + " ]";
    }

}
