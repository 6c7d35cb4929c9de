/*
 * Fragment base that fixes view creation to a subclass hook and turns resume/pause into stay-time
 * reports. onCreateView initialises the app context and then delegates to createContentView,
 * keeping the result in rootView. Each resume reports a zero duration and stamps resumeTime. The
 * following pause reports the milliseconds elapsed since that stamp and then clears the
 * first-resume flag, so both reports of the first visible period carry true.
 */
package com.cyvenor.tv.base.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.TimeUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * Stays 0 until the first onResume; onPause measures from it.
     */
    protected long resumeTime;
    /**
     * True until the first onPause, so only the first resume/pause pair passes true to reportStay.
     */
    private boolean isFirstResume = true;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Initialises the app context from the inflater before the subclass builds its view, so
        // createContentView can already rely on it.
        AppContext.init(inflater.getContext().getApplicationContext());
        rootView = createContentView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zero marks the start of a visible period; the real duration arrives with the matching
        // onPause.
        reportStay(0, isFirstResume);
        resumeTime = TimeUtil.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        long now = TimeUtil.currentTimeMillis();
        // Example: resumed at 10,000 ms and paused at 12,500 ms reports 2,500.
        reportStay(now - resumeTime, isFirstResume);
        isFirstResume = false;
    }

    /**
     * No-op hook; subclasses override it to receive both kinds of stay report.
     */
    protected void reportStay(long time, boolean isFirstResume) {
    }

    public abstract View createContentView(LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState);

    protected void registerEvent(DeviceInfo.EventMessage event) {
        DeviceInfo.getInstance().register(event);
    }
}
