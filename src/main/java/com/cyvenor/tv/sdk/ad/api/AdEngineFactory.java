/*
 * Lazily created single factory that returns a new ad engine on each call: a live engine, a VOD
 * engine, or a news engine that is handed out through the VOD interface.
 */
package com.cyvenor.tv.sdk.ad.api;

import com.cyvenor.tv.sdk.ad.engine.LiveAdEngineImpl;
import com.cyvenor.tv.sdk.ad.engine.NewsAdEngine;
import com.cyvenor.tv.sdk.ad.engine.VodAdEngine;

/**
 * Description   Ad engine factory<br>
 */
public class AdEngineFactory {
    private static AdEngineFactory sAdEngineFactory;

    private AdEngineFactory() {

    }

    public static AdEngineFactory getInstance() {
        if (sAdEngineFactory == null) {
            sAdEngineFactory = new AdEngineFactory();
        }
        return sAdEngineFactory;
    }

    public ILiveAdEngine createLiveAdEngine() {
        return new LiveAdEngineImpl();
    }

    public IVodAdEngine createVodAdEngine() {
        return new VodAdEngine();
    }
    /**
     * NewsAdEngine extends VodAdEngine, so it satisfies IVodAdEngine and differs from it only in
     * its ad type.
     */
    public IVodAdEngine createNewsAdEngine() {
        return new NewsAdEngine();
    }
}
