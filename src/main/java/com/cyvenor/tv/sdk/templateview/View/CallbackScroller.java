/*
 * Wraps Scroller so a listener hears when a scroll starts, finishes or is aborted. startScroll
 * marks the scroller as scrolling, clears the abort flag and calls onScrollStart at once on the
 * calling thread. The owner then polls computeScrollOffset each frame, and that poll is where a
 * finished or aborted run is detected. Finish and abort callbacks are posted to the main looper,
 * so they arrive after the current frame and only if a callback is still set then. The scrolling
 * flag makes each run report at most one finish or abort.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CallbackScroller extends Scroller {

    public interface ScrollCallback{
        void onScrollStart();
        void onScrollFinished();
        void onScrollAborted();
    }

    /**
     * Set by abortScroll and cleared only by startScroll; while set, computeScrollOffset reports
     * false without stepping the animation.
     */
    private boolean aborted = false;
    /**
     * True from startScroll until a finish or abort is seen; it gates every notification.
     */
    private boolean scrolling = false;
    private ScrollCallback callback = null;
    private Handler mainHandler;

    public CallbackScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public void abortScroll(){
        aborted = true;
        if(scrolling){
            notifyScrollAborted();
        }
        scrolling = false;
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean computeScrollOffset() {
        boolean value = false;
        if(isAborted()){
            if(scrolling){
                notifyScrollAborted();
            }
            scrolling = false;
            value = false;
        }else if (isFinished()) {
            if(scrolling){
                notifyScrollFinished();
            }
            scrolling = false;
            value = false;
        } else {
            value = super.computeScrollOffset();
            if(!value){
                //滚动已停止，此处不发通知
                scrolling = false;
            }
        }
        return value;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        scrolling = true;
        aborted = false;
        notifyScrollStart();
        super.startScroll(startX, startY, dx, dy);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scrolling = true;
        aborted = false;
        notifyScrollStart();
        super.startScroll(startX, startY, dx, dy, duration);
    }

    private void notifyScrollStart(){
        if(callback != null){
            callback.onScrollStart();
        }
    }

    private void notifyScrollAborted(){
        if(callback != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.onScrollAborted();
                    }
                }
            });
        }
    }

    private void notifyScrollFinished(){
        if(callback != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.onScrollFinished();
                    }
                }
            });
        }
    }
}
