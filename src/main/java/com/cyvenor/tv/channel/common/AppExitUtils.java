/*
 * Shuts the app down from any context. It broadcasts the app-exit intent, then calls onTerminate
 * on the Application taken from the context's application context, or from AppContext if that is
 * not one. Last, it finishes the context when it is an Activity. A null context does nothing.
 */
package com.cyvenor.tv.channel.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;

public class AppExitUtils {

    public static void exitApp(Context ctx) {
        if (ctx != null) {
            ctx.sendBroadcast(new Intent("com.cyvenor.tv.web.AppExit"));

            Application app = null;
            // AppContext is only consulted when the context's own application context is not an
            // Application.
            if (ctx.getApplicationContext() instanceof Application) {
                app = (Application) ctx.getApplicationContext();
            } else if (AppContext.getContext() instanceof Application) {
                app = (Application) AppContext.getContext();
            }
            if (app != null) {
                app.onTerminate();
            }

            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
        }
    }

}
