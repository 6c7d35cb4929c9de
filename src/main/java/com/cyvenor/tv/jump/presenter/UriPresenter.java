/*
 * Uses the intent's data Uri as the jump target with no parsing; an intent without data leads
 * BasePresenter to close the view.
 */
package com.cyvenor.tv.jump.presenter;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.cyvenor.tv.jump.callback.UriCallback;
import com.cyvenor.tv.jump.view.JumpView;

public class UriPresenter extends BasePresenter<JumpView> {

    public UriPresenter(JumpView view) {
        super(view);
    }

    @Override
    public void dispatch(@NonNull Intent intent, UriCallback callback) {
        callback.handleUri(intent.getData());
    }
}
