/*
 * Fragment base with the same stay-time reporting as BaseFragment, plus a fixed initialisation
 * order. View creation is final and delegates to createContentView. Once the host activity is
 * created, initViews runs and then initData. On detach, reflection sets the support Fragment's
 * private mChildFragmentManager field to null; any failure there is only printed.
 */
package com.cyvenor.tv.base.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.TimeUtil;

import java.lang.reflect.Field;

/**
 * V4包的Fragment基类
 */
public abstract class BaseV4Fragment extends Fragment {
    protected View rootView;
    private boolean isFirstResume = true;
    private long resumeTime;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only after onCreateView, so both init hooks can rely on rootView.
        init();
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initViews();

    public abstract void initData();

    /**
     * Views are set up first so that initData can fill them.
     */
    private void init() {
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        reportStay(0, isFirstResume);
        resumeTime = TimeUtil.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        long now = TimeUtil.currentTimeMillis();
        // Elapsed milliseconds since the last onResume; the first-resume flag is still true for
        // the first pause and false afterwards.
        reportStay(now - resumeTime, isFirstResume);
        isFirstResume = false;
    }

    protected void reportStay(long time, boolean isFirstResume) {

    }

    protected void registerEvent(DeviceInfo.EventMessage event) {
        DeviceInfo.getInstance().register(event);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The lookup uses Fragment.class because getDeclaredField only sees fields declared on
            // that exact class, not on subclasses.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            // NoSuchFieldException, IllegalAccessException and similar errors are swallowed, and
            // detach still completes.
            e.printStackTrace();
        }
    }
}
