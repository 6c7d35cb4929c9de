/*
 * Opens a page from a uri and reports the outcome through an optional FlagCallback. jump rejects a
 * null uri with false, then lets a registered JumpHandler take over when dispatch is true.
 * Otherwise it tries three routes in order, reporting true for the two in-app routes and
 * IntentLauncher's result for outside uris. For the in-app scheme, uriModelOf picks which
 * BaseUriModel converts the query, so the host decides which params type a page receives.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.util;

import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.callback.FlagCallback;
import com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler.JumpHandler;
import com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler.JumpRegistry;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayNavigator;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.BaseUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.ChannelUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.DefaultUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.H5PageUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.LiveUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.PiankuUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.SearchVoiceUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.ShortVideoUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.VodUriModel;

/**
 * 按uri跳转。dispatch为true且应用注册了JumpHandler时交给它分发；否则 user/pay 的uri交给
 * UserPayNavigator，mgtvapp的uri按 host+path 作为路由打开本应用页面，其他scheme用VIEW意图打开。
 */
public class UriJumper {

    private static final String TAG = "UriJumper";

    public static void jump(Uri uri) {
        jump(uri, true, null);
    }

    public static void jump(Uri uri, boolean dispatch) {
        jump(uri, dispatch, null);
    }

    public static void jump(Uri uri, boolean dispatch, FlagCallback callback) {
        if (uri == null) {
            Logger.e(TAG, "jump failed, uri is null");
            notify(callback, false);
            return;
        }
        JumpHandler handler = JumpRegistry.INSTANCE.getHandler();
        // When the handler takes the uri, only the handler reports to the callback, and no route
        // below runs.
        if (dispatch && handler != null) {
            handler.dispatch(uri, callback);
            return;
        }
        Logger.i(TAG, "jump uri:" + uri);
        // This is tested before the scheme check, so an internal uri goes to UserPayNavigator even
        // if its scheme would also match the in-app branch.
        if (JumperConfig.isInternalUri(uri)) {
            UserPayNavigator.gotoPageByUri(uri);
            notify(callback, true);
        } else if ("mgtvapp".equals(uri.getScheme())) {
            // Success is reported as soon as the router is called, with no check that a page
            // opened.
            ClassRouter.getInstance().open(UriUtil.getHostAndPath(uri),
                    UriParamUtil.parseParams(uri, uriModelOf(uri)), AppContext.getContext());
            notify(callback, true);
        } else {
            notify(callback, IntentLauncher.openUri(uri));
        }
    }

    /**
     * 各模块页面参数对应的uri模型，其余模块只带公共参数
     */
    private static BaseUriModel uriModelOf(Uri uri) {
        // The hosts are compared first, so a vod uri with any path still gets VodUriModel; only
        // the app/full test looks at host and path together.
        String host = uri.getHost();
        if ("vod".equals(host)) {
            return new VodUriModel();
        } else if ("live".equals(host)) {
            return new LiveUriModel();
        } else if ("pianku".equals(host)) {
            return new PiankuUriModel();
        } else if ("channel".equals(host)) {
            return new ChannelUriModel();
        } else if ("search".equals(host)) {
            return new SearchVoiceUriModel();
        } else if ("shortvideo".equals(host)) {
            return new ShortVideoUriModel();
        } else if ("app/full".equals(UriUtil.getHostAndPath(uri))) {
            return new H5PageUriModel();
        }
        // Unknown hosts still get a model, so the base PageJumpParams fields are parsed on every
        // in-app route.
        return new DefaultUriModel();
    }

    private static void notify(FlagCallback callback, boolean result) {
        if (callback != null) {
            callback.onFlag(result);
        }
    }
}
