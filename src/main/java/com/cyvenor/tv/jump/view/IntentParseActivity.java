/*
 * Jump activity that hands its incoming intent to a UriPresenter; all lifecycle handling comes
 * from BaseJumpActivity.
 */
package com.cyvenor.tv.jump.view;

import com.cyvenor.tv.jump.presenter.BasePresenter;
import com.cyvenor.tv.jump.presenter.UriPresenter;

/**
 * 分发跳转唤起解析
 */
public class IntentParseActivity extends BaseJumpActivity {

    @Override
    protected BasePresenter createPresenter() {
        return new UriPresenter(this);
    }
}
