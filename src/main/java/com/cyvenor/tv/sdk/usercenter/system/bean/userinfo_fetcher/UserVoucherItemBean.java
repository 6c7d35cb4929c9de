package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

public class UserVoucherItemBean {
}
