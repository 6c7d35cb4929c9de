/*
 * Builds a signed machine-card info request. The only input is the ticket. build() turns it into a
 * "data" payload and puts that payload into the map together with its signature.
 */
package com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBase3AParams;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseBuilder;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

import java.util.Map;

public class MachineCardInfoParams extends UserCenterBase3AParams {

    private MachineCardInfoParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends UserCenterBaseBuilder {
        /**
         * Stays null unless ticket() is called. ticket() itself turns a null or empty value into
         * "".
         */
        private String ticket;

        public Builder() {
            super();
        }

        public Builder ticket(String ticket) {
            this.ticket = ticket;
            if (StringUtils.isEmpty(this.ticket)) {
                this.ticket = "";
            }
            return this;
        }


        /**
         * The data is computed once and used for both entries, so "sign" always matches the "data"
         * that is sent.
         */
        public MachineCardInfoParams build() {
            String data = UserCenterBaseParams.getMachineInfoData(ticket);
            mRequestParams.put("sign", MachineCardInfoParams.getSign(data));
            mRequestParams.put("data", data);
            return new MachineCardInfoParams(mRequestParams);
        }
    }

}
