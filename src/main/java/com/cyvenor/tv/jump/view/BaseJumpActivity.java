/*
 * Base for activities that only parse an incoming intent: onCreate asks the subclass for a
 * presenter and hands it the intent, then pause, page-duration and destroy events are forwarded to
 * that presenter.
 */
package com.cyvenor.tv.jump.view;

import android.os.Bundle;

import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.jump.presenter.BasePresenter;

public abstract class BaseJumpActivity extends TVBaseActivity implements JumpView {

    private BasePresenter handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.getInstance().sendEvent(null);
        // A null presenter is allowed; every later forward checks for it.
        handler = createPresenter();
        if (handler != null) {
            handler.handleIntent(getIntent());
        }
    }

    protected abstract BasePresenter createPresenter();

    @Override
    public void showLayout() {
        setContentView(R.layout.activity_intent_parse_activity);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.pause();
        }
    }

    /**
     * Left empty so nothing runs from this hook.
     */
    @Override
    protected void runBackHandler() {
        //do nothing
    }

    /**
     * The base class still receives the duration before it is passed on to the presenter.
     */
    @Override
    protected void reportPageDuration(long duration, boolean isFinish) {
        super.reportPageDuration(duration, isFinish);
        if (handler != null) {
            handler.setProgress(duration, isFinish);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after release so no later forward reaches a released presenter.
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

}
