/*
 * Carries one show-or-hide flag, and false, the default, means the menu is not shown.
 */
package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 菜单显示/隐藏
 */
public class MenuEvent {
    private boolean showMenu;

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
