package com.altavio.allchampion.frame;

/**
 * 全民冠军的全局账户状态
 */
public class MyApplication {
    /**
     * 账户（uuid）
     */
    public static String ACCOUNT;
    public static String TICKET;
    /**
     * 登录状态：1 已登录，0 未登录
     */
    public static String CUSTORMERTYPE;
}
