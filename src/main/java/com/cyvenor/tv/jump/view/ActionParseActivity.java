/*
 * Jump activity whose intent is handled by a PlayHistoryPresenter; all lifecycle handling comes
 * from BaseJumpActivity.
 */
package com.cyvenor.tv.jump.view;

import com.cyvenor.tv.jump.presenter.BasePresenter;
import com.cyvenor.tv.jump.presenter.PlayHistoryPresenter;

public class ActionParseActivity extends BaseJumpActivity {

    @Override
    protected BasePresenter createPresenter() {
        return new PlayHistoryPresenter(this);
    }
}
