/*
 * Carries one packet ID into the channel lookup request, added under "packet_id" when parameters
 * are combined.
 */
package com.cyvenor.tv.jump.http;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 根据栏目ID获取VRS频道参数
 */
public class RSChannelIdByPktIdParameter extends MgtvParameterWrapper {

    private static final String PACKET_ID = "packet_id";

    private String packetId;

    public RSChannelIdByPktIdParameter(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public RequestParameter combineParams() {
        // Put before super.combineParams() so the key is part of the parameters it returns.
        put(PACKET_ID, packetId);
        return super.combineParams();
    }

}
