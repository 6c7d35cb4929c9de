/*
 * Builds the product info query: the Builder seeds os, timestamp, MAC, local IP and invoker at
 * construction, the caller adds user, content and channel identifiers, and build wraps the map.
 * The params object keeps the base combineParams, so these entries go out after the wrapper's
 * common parameters. It extends PayCenterBaseBuilder directly, not the VIP builder, so ticket and
 * uuid must be set by the caller.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterProductInfoParams
 */
public class PayCenterProductInfoParams extends PayCenterBaseParams {

    /**
     * 构造函数
     */
    public PayCenterProductInfoParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * 构建器
     */
    public static class Builder extends PayCenterBaseBuilder {

        /**
         * 构造函数
         */
        public Builder() {
            this(null);
        }

        /**
         * 构造函数
         *
         * @param requestParams 参数键值对
         */
        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
            // Runs after the seed map is copied, so these five keys replace any same-named seed
            // entries; for example a seed of os=ios ends up as os=android.
            setBaseParams();
        }

        private void setBaseParams() {
            mRequestParams.put(KEY_OS, VALUE_OS);
            // The timestamp is taken when the builder is created, not at build, so a builder kept
            // around sends its creation time; the empty-string concatenation turns the result of
            // TimeUtil.now() into text.
            mRequestParams.put(KEY_T, "" + TimeUtil.now());
            // Unlike PayCenterVipBaseBuilder, no fallback is applied here, so an empty MAC is
            // stored as returned.
            mRequestParams.put(KEY_MAC, SystemUtil.getMac());
            mRequestParams.put(KEY_IP, NetworkUtils.getLocalIpAddress());
            mRequestParams.put(KEY_INVOKER, VALUE_OTT);
        }

        /**
         * 用户ID
         */
        public Builder uuid(String value) {
            mRequestParams.put(KEY_UUID, value);
            return this;
        }

        /**
         * ticket
         */
        public Builder ticket(String value) {
            mRequestParams.put(KEY_TICKET, value);
            return this;
        }

        /**
         * 视频名称标识
         */
        public Builder assetId(String value) {
            mRequestParams.put(KEY_ASSET_ID, value);
            return this;
        }

        /**
         * 视频分集名称标识
         */
        public Builder partId(String value) {
            mRequestParams.put(KEY_PART_ID, value);
            return this;
        }

        /**
         * 视频清晰度标识
         */
        public Builder def(String value) {
            mRequestParams.put(KEY_DEF, value);
            return this;
        }

        /**
         * 同播单
         */
        public Builder srcPlayId(String value) {
            mRequestParams.put(KEY_SRC_PLAY_ID, value);
            return this;
        }

        /**
         * 跨播单
         */
        public Builder curPlayId(String value) {
            mRequestParams.put(KEY_CUR_PLAY_ID, value);
            return this;
        }

        /**
         * 频道Id
         */
        public Builder tvId(String value) {
            mRequestParams.put(KEY_TV_ID, value);
            return this;
        }

        /**
         * 频道源id
         */
        public Builder tvSrcId(String value) {
            mRequestParams.put(KEY_TV_SRC_ID, value);
            return this;
        }

        /**
         * 序列id
         */
        public Builder seqId(String value) {
            mRequestParams.put(KEY_SEQ_ID, value);
            return this;
        }

        /**
         * build
         *
         * @return PayCenterProductInfoParams
         */
        public PayCenterProductInfoParams build() {
            return new PayCenterProductInfoParams(mRequestParams);
        }
    }
}
