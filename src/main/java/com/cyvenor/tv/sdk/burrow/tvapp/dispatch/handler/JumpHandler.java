/*
 * Declares the one callback through which the app side receives a URI to dispatch together with a
 * FlagCallback.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler;

import android.net.Uri;

import com.cyvenor.tv.sdk.burrow.tvapp.callback.FlagCallback;

/**
 * 应用层的uri分发者，注册到JumpRegistry后由UriJumper调用
 */
public interface JumpHandler {

    void dispatch(Uri uri, FlagCallback callback);
}
