/*
 * VOD engine variant that changes only the ad type it reports: 3 instead of 2.
 */
package com.cyvenor.tv.sdk.ad.engine;

public class NewsAdEngine extends VodAdEngine{

    @Override
    public int getAdType(){
        return 3;
    }
}
