/*
 * Collects the request fields for a purchase order into a string map. A caller chains Builder
 * setters, each writing one value under a fixed key such as app_id, other_ticket, product_id or
 * dnum. build() then hands the filled map to the PayCenterBaseParams constructor.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseBuilder;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 购买下单参数
 * @Title: FacPayBuyOrderParams.java
 */
public class FacPayBuyOrderParams extends PayCenterBaseParams {
    /**
     * Wire names of the order fields. Each setter below writes under one of these, except
     * productId, which uses the literal product_id key.
     */
    private static final String KEY_OTHER_TICKET = "other_ticket";
    private static final String KEY_OTHER_USER_ID = "other_user_id";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_OTHER_CPS_NO = "other_cps_no";
    private static final String KEY_OTHER_CODE_NO = "other_code_no";
    private static final String KEY_CODE = "code";
    private static final String KEY_DNUM = "dnum";
    /**
     * 客户端类型
     */
    private static final String KEY_CLIENT_TYPE = "client_type";

    /**
     * Receives the map filled by Builder.build(); what is done with it is left to
     * PayCenterBaseParams.
     */
    public FacPayBuyOrderParams(Map<String, String> maps) {
        super(maps);
    }

    public static class Builder extends PayCenterBaseBuilder {

        /**
         * Passes null to the base builder, leaving the base builder to decide the starting map;
         * the second constructor passes a HashMap the caller already holds.
         */
        public Builder() {
            super(null);
        }

        public Builder(final HashMap<String, String> requestParams) {
            super(requestParams);
        }

        /**
         * Every setter stores its argument with put and returns this for chaining. Calling the
         * same setter twice keeps only the last value.
         */
        public Builder appId(String appId) {
            mRequestParams.put(KEY_APPID, appId);
            return this;
        }

        public Builder otherTicket(String ticket) {
            mRequestParams.put(KEY_OTHER_TICKET, ticket);
            return this;
        }

        public Builder otherUserId(String userId) {
            mRequestParams.put(KEY_OTHER_USER_ID, userId);
            return this;
        }

        public Builder otherCpsNo(String userId) {
            mRequestParams.put(KEY_OTHER_CPS_NO, userId);
            return this;
        }

        public Builder otherCodeNo(String codeNo) {
            mRequestParams.put(KEY_OTHER_CODE_NO, codeNo);
            return this;
        }

        /**
         * 产品ID
         */
        public Builder productId(String productId) {
            mRequestParams.put("product_id", productId);
            return this;
        }

        public Builder code(String code) {
            mRequestParams.put(KEY_CODE, code);
            return this;
        }

        public Builder clientType(String clientType) {
            mRequestParams.put(KEY_CLIENT_TYPE, clientType);
            return this;
        }

        public Builder dnum(String dnum) {
            mRequestParams.put(KEY_DNUM, dnum);
            return this;
        }

        /**
         * Wraps the current contents of mRequestParams. No field is checked for presence, so
         * build() works after any subset of setters.
         */
        public FacPayBuyOrderParams build() {
            return new FacPayBuyOrderParams(mRequestParams);
        }
    }
}
