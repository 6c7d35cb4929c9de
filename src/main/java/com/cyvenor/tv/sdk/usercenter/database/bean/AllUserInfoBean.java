package com.cyvenor.tv.sdk.usercenter.database.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;

/**
 * 用户信息表（USER），列定义在UserInfo中
 */
@DatabaseTable(tableName = "USER")
public class AllUserInfoBean extends UserInfo {
}
