package com.cyvenor.tv.sdk.playerframework.function;

import android.view.View;
import android.widget.RelativeLayout;

/**
 *  需要外部实现的接口
 */
public interface UiFunction extends PlayerFunction{
    /**
     * 获取播放控制条view
     * @param parent 所传入控制条的父容器
     * @return 控制条的view
     */
    View buildPlayBackView(RelativeLayout parent);

    /**
     * 获取菜单view
     * @param parent 所传入菜单view的父容器
     * @return 菜单view
     */
    View buildMenuView(RelativeLayout parent);

    /**
     * 获取loading状态view
     * @param parent 所传入控制条的父容器
     * @return  loading状态view
     */
    View buildLoadingView(RelativeLayout parent);

    /**
     * 获取View进行加载的buffer状态的view
     * @param parent 所传入控制条的父容器
     * @return buffer状态的view
     */
    View buildBufferView(RelativeLayout parent);
}
