/*
 * Maps a pay system name to the class names used to build its handler and its info fetcher;
 * MGTV_PAY is the only entry.
 */
package com.cyvenor.tv.sdk.paycenter.core;

import com.cyvenor.tv.base.core.StringUtils;

/**
 * Enum类，目前只注册芒果TV
 *
 */
public enum PayHandlerType {
    MGTV_PAY("MGTV", "com.cyvenor.tv.sdk.paycenter.mgtv.MgtvPayHandlerImpl", "com.cyvenor.tv.sdk.paycenter.mgtv.MgtvInfoFetcherImpl") ;

    private String paySystem;  //支付系统
    private String handlerClassName;
    private String fetcherClassName;

    PayHandlerType(String paySystem, String handlerClassName, String fetcherClassName){
        this.paySystem = paySystem;
        this.handlerClassName = handlerClassName;
        this.fetcherClassName = fetcherClassName;
    }

    public String getPaySystem(){ return paySystem; }

    protected String getFetcherClassName(){
        return fetcherClassName;
    }

    /**
     * Matches by exact, case-sensitive equality; a null or empty name, or one with no entry,
     * returns null.
     */
    protected static PayHandlerType fromPaySystem(String paySystem){
        for (PayHandlerType handlerType: PayHandlerType.values()){
            if (!StringUtils.isEmpty(paySystem) && handlerType.getPaySystem().equals(paySystem)){
                return handlerType;
            }
        }

        return null;
    }

}
