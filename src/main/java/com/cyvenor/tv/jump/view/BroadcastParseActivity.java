/*
 * Jump activity started from ActionParseBroadcast; its intent extras are handled by a
 * ForwardPresenter.
 */
package com.cyvenor.tv.jump.view;

import com.cyvenor.tv.jump.presenter.BasePresenter;
import com.cyvenor.tv.jump.presenter.ForwardPresenter;

/**
 * 由广播启动
 */
public class BroadcastParseActivity extends BaseJumpActivity {

    @Override
    protected BasePresenter createPresenter() {
        return new ForwardPresenter(this);
    }
}
