package com.cyvenor.tv.lib.indicator;

/**
 * 承载指示器的视图需要实现的接口
 */
public interface IndicatorHost {

    /**
     * 通知当前IndicatorView进行更新视图
     */
    void invalidate();

    /**
     * 获取当前IndicatorView个数
     * @return int type indicator's count
     */
    int getIndicatorCount();

    /**
     * 获取当前IndicatorView的内部间距
     * @return int type indicator's inner padding
     */
    int getIndicatorInnerPadding();

    /**
     * 获取指示器圆角半径
     * @return int type indicator's radius
     */
    int getIndicatorRadius();

    /**
     * 获取当前IndicatorView 宽
     * @return int type indicator's width
     */
    int getIndicatorWidth();

    /**
     * 获取当前IndicatorView 高
     * @return int type indicator's height
     */
    int getIndicatorHeight();

}
