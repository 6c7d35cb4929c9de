/*
 * Builds the parameter map for a request that pages through a user's purchases. A Builder fills in
 * fixed device values when it is created, the caller adds the identity and paging values, and
 * build() passes the map to the 3A params base class. Calling a setter twice keeps only the last
 * value for that key.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBase3AParams;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;

import java.util.Map;

public class GetUserPurchaseParams extends UserCenterBase3AParams {


    /**
     * Private, so instances come only from Builder.build().
     */
    private GetUserPurchaseParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {

        /**
         * The values set here are defaults. The caller still has to supply ip, uuid, ticket and
         * page through the setters.
         */
        public Builder() {
            super();
            // The timestamp is taken when the Builder is constructed, not when build() runs.
            mRequestParams.put("t", "" + TimeUtil.now()); // 时间戳
            mRequestParams.put("os", "tvos"); // os平台
            mRequestParams.put("os_type", "android");
            mRequestParams.put("mac", SystemUtil.getMac()); // 机器标识
            // A page size of "5" is used unless pageSize() replaces it, since both write the same
            // "item_shownum" key.
            mRequestParams.put("item_shownum", "5"); // 分页每页显示的item个数
        }

        public Builder ip(String ip) {
            mRequestParams.put("ip", ip); // 运营商出口ip（局域网ip或公网ip）
            return this;
        }

        // 用户唯一标识， 取值内部获取
        public Builder uuid(String uuid) {
            mRequestParams.put("uuid", uuid);
            return this;
        }

        // 用户登录后凭证
        public Builder ticket(String ticket) {
            mRequestParams.put("ticket", ticket);
            return this;
        }

        // 分页当前页码
        public Builder page(String page) {
            mRequestParams.put("page_num", page);
            return this;
        }

        // 分页每页显示的item个数
        public Builder pageSize(String pagesize) {
            mRequestParams.put("item_shownum", pagesize);
            return this;
        }

        /**
         * Hands over the Builder's map. Setters called after build() write into that same map.
         */
        public GetUserPurchaseParams build() {
            return new GetUserPurchaseParams(mRequestParams);
        }

    }
}
