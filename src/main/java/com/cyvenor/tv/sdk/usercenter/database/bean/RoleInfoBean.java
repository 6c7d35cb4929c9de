package com.cyvenor.tv.sdk.usercenter.database.bean;

public class RoleInfoBean {
}
