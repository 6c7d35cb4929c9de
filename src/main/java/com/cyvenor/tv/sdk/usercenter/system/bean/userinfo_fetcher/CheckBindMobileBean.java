/*
 * Holds a bind flag as text in is_bind together with a bind_url string. Accessors keep the
 * snake_case field names. Callers compare is_bind as a string rather than as a boolean.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 是否绑定手机
 */
public class CheckBindMobileBean extends UserCenterBaseBean {
    private String is_bind;
    private String bind_url;

    public String getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }

    public String getBind_url() {
        return bind_url;
    }

    public void setBind_url(String bind_url) {
        this.bind_url = bind_url;
    }
}
