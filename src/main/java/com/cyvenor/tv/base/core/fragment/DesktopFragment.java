/*
 * Fragment base that tracks whether focus is inside a chosen content view. setContentView stores
 * the view and adds a global focus listener to its tree. On each focus change the listener checks
 * contentView.findFocus and calls onFocusGained or onFocusLost only on a transition. onDestroyView
 * removes the listener while the observer is alive, onAttach initialises the app context, and
 * onViewCreated hands the view to a ready listener when one is set.
 */
package com.cyvenor.tv.base.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvenor.tv.base.core.AppContext;

public abstract class DesktopFragment extends BaseFragment {
    protected View contentView;
    protected ChannelInfo channelInfo;
    private ViewReadyListener readyListener;
    private boolean viewDestroyed = true;
    private boolean hasFocus;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // contentView is non-null here because the listener is only added in setContentView,
            // after the field is assigned.
            View currentFocus = contentView.findFocus();
            // only react when the focus state of the content view actually changes
            if ((!hasFocus || currentFocus == null) && (hasFocus || currentFocus != null)) {
                if (currentFocus != null) {
                    hasFocus = true;
                    onFocusGained();
                } else {
                    hasFocus = false;
                    onFocusLost();
                }
            }
        }
    };

    public abstract void onFocusGained();

    public abstract void onFocusLost();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppContext.init(context);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        if (contentView != null) {
            ViewTreeObserver observer = contentView.getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws IllegalStateException on removal,
            // hence the check.
            if (observer.isAlive()) {
                observer.removeOnGlobalFocusChangeListener(focusChangeListener);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readyListener != null) {
            readyListener.onReady(view);
        }
    }

    public void setContentView(View view) {
        contentView = view;
        // Focus callbacks fire only after this is called.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    public interface ViewReadyListener {
        void onReady(View view);
    }
}
