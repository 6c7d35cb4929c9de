/*
 * Channel tag response that adds a HomeTagDataModel to the fields inherited from BaseChannelBean.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.channel.data.bean.BaseChannelBean;
import com.cyvenor.tv.channel.data.bean.HomeTagDataModel;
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
        // Writes NULL in place of the data when none was set, so building the text form never
        // dereferences a missing model.
        return " ChannelTagBean : [ super: " + super.toString() + ", data = "
                + (data == null ? "NULL" : data.toString()) + " ]";
    }
}
