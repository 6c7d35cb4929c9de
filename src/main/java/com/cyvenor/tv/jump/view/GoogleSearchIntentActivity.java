/*
 * Jump activity whose intent is parsed by a UriPresenter, the same presenter IntentParseActivity
 * uses.
 */
package com.cyvenor.tv.jump.view;

import com.cyvenor.tv.jump.presenter.BasePresenter;
import com.cyvenor.tv.jump.presenter.UriPresenter;

public class GoogleSearchIntentActivity extends BaseJumpActivity {

    @Override
    protected BasePresenter createPresenter() {
        return new UriPresenter(this);
    }
}
