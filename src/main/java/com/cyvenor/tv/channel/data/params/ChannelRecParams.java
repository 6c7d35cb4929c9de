/*
 * Supplies parameters for a channel recommendation module request. It sends the vclassId and
 * moduleId from the setters plus a fixed device value of "ott", and then the parent wrapper adds
 * its entries.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class ChannelRecParams extends MgtvParameterWrapper {
    private static final String DEVICE = "device";
    private static final String MODULE_ID = "moduleId";
    private static final String V_CLASS_ID = "vclassId";
    private static final String DEVICE_OTT = "ott";
    private String vclassId; //标识栏目id
    private String moduleId;
    private String device;

    public void setVclassId(String vclassId) {
        this.vclassId = vclassId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public RequestParameter combineParams() {
        // Both ids are put even when their setters were never called, so they can be null here.
        put(V_CLASS_ID, this.vclassId);
        put(MODULE_ID, this.moduleId);
        put(DEVICE, DEVICE_OTT);
        return super.combineParams();
    }
}
