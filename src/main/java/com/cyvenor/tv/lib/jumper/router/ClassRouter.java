/*
 * Routes a URI key to an Activity class and starts it. A lazily created singleton builds its table
 * once, in its constructor. Each class named by CommonConstants.getClassNames() is loaded and
 * instantiated reflectively, and the map returned by its getJUriNames() is merged in. Both open
 * overloads resolve the key to a Class through getClass, serialize the optional PageJumpParams to
 * JSON under the "page_jump_params" extra, and start the activity. The first uses a plain start;
 * the second uses startActivityForResult.
 */
package com.cyvenor.tv.lib.jumper.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.util.CommonConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过映射表把URL路由到相应的Activity。映射表由CommonConstants.getClassNames()中各类的
 * getJUriNames()方法返回的映射名称和Activity类名注册而来。
 */
public class ClassRouter {

    private static final String TAG = "Jumper/Router";

    /**
     * Key is the route URI, value a fully qualified Activity class name. When two providers
     * register the same key, the one merged later wins, because putAll overwrites.
     */
    private HashMap<String, String> mRouterTable = new HashMap<String, String>();

    private static ClassRouter instance;

    private ClassRouter() {
        // The table is filled only here, so it is built once per instance; providers added later
        // are not picked up by the cached instance.
        registerAll();
    }

    public static ClassRouter getInstance() {
        if (instance == null) {
            instance = new ClassRouter();
        }
        return instance;
    }

    private void registerAll() {
        mRouterTable.clear();
        List<String> clsNames = CommonConstants.getClassNames();
        if (clsNames != null) {
            for (String clsName : clsNames) {
                // A failing provider is printed and skipped while the rest still register.
                // Failures include a class that is not found, one without a usable no-arg
                // constructor, one lacking getJUriNames, or a null map, which makes putAll throw.
                try {
                    Class<?> classType = Class.forName(clsName);
                    Object object = classType.newInstance();
                    // getDeclaredMethod finds only a method declared on that exact class, not an
                    // inherited one.
                    Map<String, String> subMap = (Map<String, String>) (classType.getDeclaredMethod("getJUriNames").invoke(object));
                    mRouterTable.putAll(subMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过映射表唯一确定的URL,跳转至相应的Activity
     * 
     * @param urlWith
     *            映射表唯一确定的URL
     * @param params
     *            跳转界面相应的参数对象
     * @param context
     *            当前Context,为空时使用应用Context
     */
    public void open(String urlWith, PageJumpParams params, Context context) {
        // An empty or unregistered URI, or a class that cannot be loaded, yields null, so nothing
        // is started.
        Class<?> activityCls = getClass(urlWith);
        if (activityCls == null) {
            Logger.e(TAG, "open failed! class name is null. uri: " + urlWith);
            return;
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        Intent intent = new Intent(context, activityCls);
        if (params != null) {
            // The target activity receives the parameters as a fastjson string under
            // "page_jump_params" and must parse them back.
            intent.putExtra("page_jump_params", JSON.toJSONString(params));
        }
        // Starting an activity from a non-Activity context, such as the application context used
        // when none is given, requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launch failures such as an unresolvable activity are only printed, so the caller gets no
        // signal that the jump failed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a real Activity because the result comes back to that activity's onActivityResult with
     * the given requestCode; a null activity is logged and ignored.
     */
    public void open(String urlWith, PageJumpParams params, int requestCode, Activity activity) {
        if (activity == null) {
            Logger.e(TAG, "open failed! activity is null. uri: " + urlWith + " , requestCode :"
                    + requestCode);
            return;
        }

        Class<?> activityCls = getClass(urlWith);
        if (activityCls == null) {
            Logger.e(TAG, "open failed! class name is null. uri: " + urlWith + " , requestCode :"
                    + requestCode);
            return;
        }
        Intent intent = new Intent(activity, activityCls);
        if (params != null) {
            intent.putExtra("page_jump_params", JSON.toJSONString(params));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty input, a key missing from the table, an empty class name, or a
     * class that fails to load.
     */
    private Class<?> getClass(String urlWith) {
        Class<?> activityCls = null;
        if (StringUtils.isEmpty(urlWith)) {
            return null;
        }
        try {
            String clsName = mRouterTable.get(urlWith);
            if (!StringUtils.isEmpty(clsName)) {
                activityCls = Class.forName(clsName);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return activityCls;
    }
}
