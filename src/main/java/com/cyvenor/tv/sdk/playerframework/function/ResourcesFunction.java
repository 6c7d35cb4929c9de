package com.cyvenor.tv.sdk.playerframework.function;

import android.support.annotation.LayoutRes;

/**
 *  默认可以不实现的接口
 */
public abstract class ResourcesFunction implements PlayerFunction{

    /**
     * 设置快进图标id
     *
     * @return 快进图标id
     */
    public int getForwardId(){
        // Throughout this class, 0 and null are the "nothing supplied" returns. Android never
        // assigns 0 as a resource id, so callers can tell an override from the default.
        return 0;
    }

    /**
     * 设置快退图标id
     *
     * @return 快退图标id
     */
    public int getRewindId(){
        return 0;
    }

    /**
     * 设置暂停图标id
     *
     * @return 暂停图标id
     */
    public int getPauseId(){
        return 0;
    }

    /**
     * 设置播放图标id
     *
     * @return 播放图标id
     */
    public int getPlayId(){
        return 0;
    }

    /**
     * 更新快进和后退按钮的状态
     *
     * @return true 则根据当前播放的位置更新快进和后退按钮的状态
     */
    public boolean updateSeekState(){
        // Default true: forward and rewind button state follows the playback position.
        return true;
    }

    /**
     * 需要替换的菜单的颜色id
     *
     * @return 需要替换的菜单的颜色
     */
    public int[] getMenuItemTextColorIds() {
        // null means no text colors are supplied.
        return null;
    }

    /**
     * 需要替换的菜单容器的背景
     *
     * @return 需要替换的菜单背景资源id
     */
    public int getMenuTabViewIds() {
        return 0;
    }

    /**
     * 需要替换的菜单item的背景资源id
     *
     * @return 需要替换的背景的id
     */
    public int getMenuItemViewIds() {
        return 0;
    }

    /**
     * 需要替换的右侧菜单选项背景
     *
     * @return 需要替换的菜单右侧背景id
     */
    public int[] getMenuItemSelectIconIds() {
        // null means no select icons are supplied.
        return null;
    }

    /**
     * 拖动进度条时显示的时间的背景的id
     * format   xx:xx:xx
     *
     * @return 时间显示的背景
     */
    public int getPlaybackCurTimeTipViewId() {
        return 0;
    }

    /**
     * 加载buildLoadingView的时候回调方法 用来替换loagingView中的一些组件
     *
     * @return 获取到的ViewId的格式
     */
    public int getLoadingViewId() {
        return 0;
    }

    /**
     * 加载buildBufferView的时候回调方法 用来替换bufferView中的一些组件
     *
     * @return 获取到的ViewId的格式
     */
    public int getBufferViewId() {
        return 0;
    }

    /**
     * 是否显示提示view
     * 进度条拖动后，进行播放所显示的提示
     *
     * @return 默认返回true
     */
    public boolean isShowTipsView() {
        // The tips view is shown unless overridden; title, quality and speed play stay hidden
        // unless overridden.
        return true;
    }

    /**
     * 是否显示播放标题
     * @return 默认返回false
     */
    public boolean isShowPlaybackTitle() {
        return false;
    }

    /**
     * 是否显示播放码率
     * @return 默认返回false
     */
    public boolean isShowPlaybackQuality() {
        return false;
    }


    /**
     * 是否显示倍速播放
     *
     * @return 默认返回false
     */
    public boolean isShowPlaybackSpeedPlay() {
        return false;
    }

    /**
     * 是否处理播放器状态
     *
     * @return 默认返回true
     */
    public boolean isPlaybackDealStateView() {
        return true;
    }

    /**
     * 播放控制条top标题栏布局id
     *
     * @return 返回当前id 默认返回0
     */
    public int getPlaybackTitleViewId() {
        return 0;
    }

    /**
     * 获取控制条resId
     *
     * @return layout
     */
    @LayoutRes
    public int getPlaybackViewId() {
        // 0 means no control bar layout is supplied.
        return 0;
    }

    /**
     * 播放按钮左侧是否显示投屏
     *
     * @return 默认不显示
     */
    public boolean showCastBtn(){
        return false;
    }
}
