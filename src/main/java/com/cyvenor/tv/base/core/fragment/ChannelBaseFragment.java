/*
 * Base for pages inside a channel pager. Host code registers a ChannelViewCallback and a
 * ChannelPageListener; the dispatch and notify helpers forward to them and do nothing while they
 * are unset. The pager calls onPageSelected and onPageUnselected, which keep pageSelected current,
 * and unselecting also tells the page listener that the page was left. Key handling, interception,
 * prepare and release are default no-ops, and subclasses must supply loadChannel and the event
 * type.
 */
package com.cyvenor.tv.base.core.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * 频道中Fragment基类
 */
public abstract class ChannelBaseFragment extends BaseV4Fragment {
    private boolean interactive;
    protected boolean pageSelected;
    private ChannelPageListener pageListener;
    private ChannelViewCallback viewListener;

    /**
     * Overloads the inherited registerEvent(EventMessage): this version stores one view callback,
     * replacing any earlier one, and does not touch DeviceInfo.
     */
    public void registerEvent(ChannelViewCallback receiver) {
        this.viewListener = receiver;
    }

    protected void dispatchShow(View... view) {
        if (viewListener != null) {
            viewListener.onShow(view);
        }
    }

    protected void dispatchHide(View... view) {
        if (viewListener != null) {
            viewListener.onHide(view);
        }
    }

    protected void dispatchFocus(View... view) {
        if (viewListener != null) {
            viewListener.onFocus(view);
        }
    }

    protected void dispatchBlur(View... view) {
        if (viewListener != null) {
            viewListener.onBlur(view);
        }
    }

    public void setPageListener(ChannelPageListener listener) {
        pageListener = listener;
    }

    protected void notifyPageSwitch() {
        if (pageListener != null) {
            pageListener.onPageSwitch();
        }
    }

    protected void notifyPageLeave() {
        if (pageListener != null) {
            pageListener.onPageLeave();
        }
    }

    /**
     * Returns false for every key by default; subclasses override it to handle keys.
     */
    public boolean handleKey(KeyEvent event, boolean isLongPress) {
        return false;
    }

    /**
     * Selection does not call notifyPageSwitch; a subclass must call it itself if the listener
     * should hear about switches.
     */
    public void onPageSelected(int oldIndex, int newIndex) {
        Logger.log("ChannelBaseFragment", "onPageSelected:" + oldIndex + "->" + newIndex);
        pageSelected = true;
    }

    public void onPageUnselected(int oldIndex, int newIndex) {
        // The listener hears onPageLeave before pageSelected is cleared.
        notifyPageLeave();
        pageSelected = false;
    }

    public boolean isIntercepting() {
        return false;
    }

    public void onPrepare() {

    }

    /**
     * Stored only for callers; nothing in this class reads it.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void onRelease() {

    }

    public abstract void loadChannel();    //加载数据

    public abstract DeviceInfo.EventMessage getEventType();
}
