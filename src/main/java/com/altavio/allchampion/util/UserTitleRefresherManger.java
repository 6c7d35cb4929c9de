package com.altavio.allchampion.util;

/**
 * 登录状态变化后刷新各界面的用户标题（本应用中没有显示用户标题的界面）
 */
public class UserTitleRefresherManger {
    private static final UserTitleRefresherManger INSTANCE = new UserTitleRefresherManger();

    public static UserTitleRefresherManger getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
