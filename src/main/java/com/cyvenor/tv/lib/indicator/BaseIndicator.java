package com.cyvenor.tv.lib.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.lang.ref.WeakReference;

/**
 * 指示器的抽象基类
 *   <br> 使用方法：
 *     <br>  1、创建一个类继承BaseIndicator
 *     <br>  2、实现此类的抽象方法
 *     <br>  IndicatorHost 以弱引用方式持有，子类无需保存其引用
 *     <br> 可以参考{@link WaveIndicator}
 */

public abstract class BaseIndicator {
    /**
     * Null until initAnimator() is called; until then performAction does nothing.
     */
    private Animator animator;
    private WeakReference<IndicatorHost> hostRef;

    //此方法用于子类实现自定义的绘制方法
    public abstract void draw(Canvas canvas, Paint paint);

    //此方法用于创建一个属性动画,需要自己实现并返回
    public abstract Animator createAnimator();

    //此方法用于子类刷新指示器的当前状态
    public abstract void advance();

    /**
     * 获取持有的IndicatorHost实例
     * @return IndicatorHost object
     */
    public IndicatorHost getHost() {
        return hostRef == null ? null : hostRef.get();
    }

    /**
     * 以弱引用方式持有IndicatorHost实例
     * @param host 持有的IndicatorHost实例
     */
    public void setHost(IndicatorHost host) {
        hostRef = new WeakReference<>(host);
    }

    /**
     * 初始化属性动画
     */
    public void initAnimator() {
        animator = createAnimator();
    }

    /**
     * 通知IndicatorHost重绘
     */
    public void invalidateHost() {
        if (getHost() != null) {
            getHost().invalidate();
        }
    }

    /**
     * 获取当前IndicatorView个数
     *
     * @return int type indicator's count
     */
    public int getIndicatorCount() {
        // These getters return 0 when no host was set or the host has been garbage-collected.
        return getHost() == null ? 0 : getHost().getIndicatorCount();
    }

    /**
     * 获取当前IndicatorView的内部间距
     *
     * @return int type indicator's inner padding
     */
    public int getIndicatorInnerPadding() {
        return getHost() == null ? 0 : getHost().getIndicatorInnerPadding();
    }

    /**
     * 获取指示器圆角半径
     *
     * @return int type indicator's radius
     */
    public int getIndicatorRadius() {
        return getHost() == null ? 0 : getHost().getIndicatorRadius();
    }

    /**
     * 获取当前IndicatorView 宽
     *
     * @return int type indicator's width
     */
    public int getIndicatorWidth() {
        return getHost() == null ? 0 : getHost().getIndicatorWidth();
    }

    /**
     * 获取当前IndicatorView 高
     *
     * @return int type indicator's height
     */
    public int getIndicatorHeight() {
        return getHost() == null ? 0 : getHost().getIndicatorHeight();
    }

    /**
     * 执行内部属性动画
     *
     * @param action 需要执行的动作：start、end、cancel
     */
    public void performAction(AnimAction action) {

        if (animator != null) {
            // The running state is read once. START acts only on an idle animator; END and CANCEL
            // act only on a running one.
            boolean running = animator.isRunning();
            // A null action throws NullPointerException here whenever an animator exists.
            switch (action) {
                case START:
                    if (!running) {
                        animator.start();
                    }
                    break;
                case END:
                    if (running) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (running) {
                        animator.cancel();
                    }
                    break;
                // Any other value is handled like CANCEL.
                default:
                    if (running) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }

    public enum AnimAction {
        START, END, CANCEL
    }

}
