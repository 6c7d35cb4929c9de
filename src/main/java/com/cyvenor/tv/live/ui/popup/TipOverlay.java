/*
 * Shared contract for overlays. Each one exposes its view, key handling and hide call. isShowing
 * is derived from getView, and isDismissable defaults to false.
 */
package com.cyvenor.tv.live.ui.popup;

import android.view.KeyEvent;
import android.view.View;

/**
 * 直播浮层(频道信息、频道列表、节目单、提醒)的公共接口, 由 PopupViewController 统一管理
 */
public interface TipOverlay {

    boolean init();

    /**
     * @return 是否把按键交给浮层的 view 分发
     */
    boolean onKeyEvent(KeyEvent event);

    boolean restoreSelection();

    View getView();

    /**
     * 隐藏浮层, 参数为各浮层自己的含义(是否带动画/是否用户操作)
     */
    void handleEndEdge(boolean edge);

    /**
     * 恢复(刷新)正在显示的浮层
     */
    void release();

    default boolean isShowing() {
        // A null view counts as not showing, and both INVISIBLE and GONE count as hidden.
        return getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    /**
     * 提示类浮层: 上下/确认键关闭它并打开对应的浮层
     */
    default boolean isDismissable() {
        return false;
    }
}
