/*
 * Runs short shake animations that nudge one or more views left, right or down and back. Four
 * translate animations are built once. They share one listener that keeps an animating flag. Each
 * start method checks that flag and refuses to start while a shake is running, so overlapping
 * calls are ignored. resetAll rewinds every animation and clears the flag.
 */
package com.cyvenor.tv.sdk.templateview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * 抖动动画（左移右移，上移下移）
 */
public class ShakeAnimator {
    /**
     * 默认移动距离
     */
    private static final int shakeDistance = ScaleManager.getInstance().scaleWidth(5);

    /**
     * 左移动画
     */
    private TranslateAnimation moveLeft;

    /**
     * 右移动画
     */
    private TranslateAnimation moveRight;

    /**
     * 上移动画
     */
    private TranslateAnimation moveUp;

    /**
     * 下移动画
     */
    private TranslateAnimation moveDown;

    /**
     * 是否处于动画中
     */
    private boolean animating;

    /**
     * Each animation moves from 0 toward ±shakeDistance. CycleInterpolator(2) turns the 500 ms run
     * into two full sine swings through both sides, so the view ends where it began.
     */
    public ShakeAnimator() {
        moveLeft = new TranslateAnimation(0, -shakeDistance, 0, 0);
        moveRight = new TranslateAnimation(0, shakeDistance, 0, 0);
        moveUp = new TranslateAnimation(0, 0, 0, -shakeDistance);
        moveDown = new TranslateAnimation(0, 0, 0, shakeDistance);
        // animationListener is assigned by its field initializer, which runs before this
        // constructor body, so it is already set here.
        moveLeft.setAnimationListener(animationListener);
        moveLeft.setInterpolator(new CycleInterpolator(2));
        moveLeft.setDuration(500);
        moveRight.setAnimationListener(animationListener);
        moveRight.setInterpolator(new CycleInterpolator(2));
        moveRight.setDuration(500);
        moveUp.setAnimationListener(animationListener);
        moveUp.setInterpolator(new CycleInterpolator(2));
        moveUp.setDuration(500);
        moveDown.setAnimationListener(animationListener);
        moveDown.setInterpolator(new CycleInterpolator(2));
        moveDown.setDuration(500);
    }

    /**
     * One listener serves all four animations, so the flag reflects whichever shake is running,
     * not a single direction.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * 向左移动
     */
    public boolean startMoveLeft(View... views) {
        // The same animation instance is started on every non-null view so they move together. It
        // returns true even if every element was null, as long as the array is non-empty and no
        // shake is running.
        boolean isStart = false;
        if(canStartAnimation(views)){
            for(View view : views){
                if(view != null){
                    view.startAnimation(moveLeft);
                }
            }
            isStart = true;
        }
        return isStart;
    }

    /**
     * 向右移动
     */
    public boolean startMoveRight(View... views) {
        boolean isStart = false;
        if(canStartAnimation(views)){
            for(View view : views){
                if(view != null){
                    view.startAnimation(moveRight);
                }
            }
            isStart = true;
        }
        return isStart;
    }

    /**
     * 向下移动
     */
    public boolean startMoveDown(View[] views) {
        // Takes a plain array rather than varargs, so callers must build the array themselves.
        boolean isStart = false;
        if (canStartAnimation(views)) {
            for (View view : views) {
                if (view != null) {
                    view.startAnimation(moveDown);
                }
            }
            isStart = true;
        }
        return isStart;
    }

    /**
     * 向下移动
     */
    public boolean startMoveDownAlternate(View[] views) {
        // Starts the same moveDown animation as startMoveDown, with identical checks and return
        // value.
        boolean isStart = false;
        if (canStartAnimation(views)) {
            for (View view : views) {
                if (view != null) {
                    view.startAnimation(moveDown);
                }
            }
            isStart = true;
        }
        return isStart;
    }

    private boolean canStartAnimation(View[] views) {
        // Null or empty input and any running shake all cause the start methods to return false
        // without touching views.
        if (views == null || views.length == 0 || animating) {
            return false;
        }
        return true;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * 重置所有
     */
    public void resetAll() {
        // After this the flag is false, so the next start call is accepted even if a view was
        // mid-shake.
        resetMoveLeft();
        resetMoveDown();
        resetMoveRight();
        resetMoveUp();
        animating = false;
        animationListener = null;
    }

    /**
     * 重置左移
     */
    public void resetMoveLeft() {
        moveLeft.reset();
    }

    /**
     * 重置右移
     */
    public void resetMoveRight() {
        moveRight.reset();
    }

    /**
     * 重置上移
     */
    public void resetMoveUp() {
        moveUp.reset();
    }

    /**
     * 重置下移
     */
    public void resetMoveDown() {
        moveDown.reset();
    }
}
