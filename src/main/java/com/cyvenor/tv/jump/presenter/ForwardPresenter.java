/*
 * Resolves the jump Uri by handing each intent to the one CmdIntentParser created with the
 * presenter, which reports the result through the callback.
 */
package com.cyvenor.tv.jump.presenter;

import android.content.Intent;

import com.cyvenor.tv.jump.callback.UriCallback;
import com.cyvenor.tv.jump.parse.CmdIntentParser;
import com.cyvenor.tv.jump.view.JumpView;

public class ForwardPresenter extends BasePresenter<JumpView> {

    private CmdIntentParser loader;
    public ForwardPresenter(JumpView view) {
        super(view);
        loader = new CmdIntentParser();
    }

    @Override
    public void dispatch(Intent intent, UriCallback callback) {
        loader.parseIntent(intent, callback);
    }
}
