/*
 * Lazily created singleton that chooses the playback implementation for a data source type.
 * createPlayer returns the built-in SelfPlayerLoftImpl for SELF and wraps any other type in a
 * ProxyPlayerLoftImpl.
 */
package com.cyvenor.tv.vod.loft;

import android.content.Context;

import com.cyvenor.tv.vod.loft.api.IPlayerControllerFactory;
import com.cyvenor.tv.vod.loft.api.IPlayerControllerProvider;
import com.cyvenor.tv.vod.loft.data.DataSourceType;
import com.cyvenor.tv.vod.loft.proxy.ProxyPlayerLoftImpl;
import com.cyvenor.tv.vod.loft.self.SelfPlayerLoftImpl;

public class VodLoftFactory {
    private static VodLoftFactory instance;

    private VodLoftFactory() {

    }

    public static VodLoftFactory getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new VodLoftFactory();
        }
        return instance;
    }


    public IPlayerControllerProvider createController(DataSourceType type, Context context) {
        return null;
    }

    public IPlayerControllerFactory createPlayer(DataSourceType type, Context context) {
        return type == DataSourceType.SELF ? new SelfPlayerLoftImpl()
                : new ProxyPlayerLoftImpl(type, context);
    }

}
