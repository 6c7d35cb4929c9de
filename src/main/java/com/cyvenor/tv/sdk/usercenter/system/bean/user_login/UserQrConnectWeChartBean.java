package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

public class UserQrConnectWeChartBean extends UserCenterBaseBean {
}
