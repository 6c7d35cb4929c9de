/*
 * Turns a JSON jump description from the server into a BurrowModel and carries out the jump it
 * asks for. parseDataAndBurrow parses the data, then either goes through burrowToPage or opens the
 * URI directly. burrowToPage optionally checks the installed version of the target package, then
 * picks one of six launch paths by launchMode: broadcast, action, URI, explicit class, app
 * launcher, or action with a bundle. Every path that uses a URI first passes it through buildUri,
 * which adds this app's package name under "from" plus any extra parameters. Each path returns
 * whether the launch helper reported success.
 */
package com.cyvenor.tv.lib.jumper.burrow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.R;
import com.cyvenor.tv.lib.jumper.burrow.factory.IJumpParam;
import com.cyvenor.tv.lib.jumper.burrow.factory.JumpParamFactory;

import java.util.Map;

public class ServerBurrowTools {
    /**
     * Query key under which every built URI carries this app's package name, so the receiver can
     * tell where the jump came from.
     */
    public static final String KEY_FROM = "from";
    private static final String TAG = "ServerBurrowTools";
    /**
     * Read from resources when the class is initialized, so AppContext must already be set up
     * before this class is first used.
     */
    private static final String LOW_VERSION_TIPS =
            AppContext.getInstance().getResources().getString(R.string.lib_jump_version_low_tips);

    private ServerBurrowTools() {
    }

    /**
     * 获取带有参数的uri对象
     */
    public static Uri buildUri(Uri uri, Map<String, String> addition) {
        if (null == uri) {
            return null;
        }

        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(KEY_FROM, AppContext.getInstance().getPackageName());
        if (null != addition) {
            for (String key : addition.keySet()) {
                // Pairs with an empty key or value are dropped rather than appended as blank
                // parameters.
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(addition.get(key))) {
                    builder.appendQueryParameter(key, addition.get(key));
                }
            }
        }
        return builder.build();
    }

    /**
     * 对scheme,authority和query补全
     *
     * @param authority hostname
     */
    public static Uri buildUri(
            String scheme, String authority, String query, Map<String, String> addition) {
        // Both scheme and authority are required. Without either one the result is null, and a
        // null query is not checked here. The query argument goes in as an encoded path segment,
        // not as a query string.
        if (!StringUtils.isEmpty(scheme) && !StringUtils.isEmpty(authority)) {
            Uri.Builder builder = new Uri.Builder();
            builder
                    .scheme(scheme)
                    .authority(authority)
                    .appendPath(query)
                    .appendQueryParameter(KEY_FROM, AppContext.getInstance().getPackageName());

            if (addition != null) {
                for (String key : addition.keySet()) {
                    if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(addition.get(key))) {
                        builder.appendQueryParameter(key, addition.get(key));
                    }
                }
            }
            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * 解析服务端传来的数据，直接跳转到页面或系统界面
     */
    public static void parseDataAndBurrow(String data) {
        // Defaults to the page path with no extra parameters.
        parseDataAndBurrow(data, true);
    }

    /**
     * 解析服务端传来的数据，直接跳转到页面或系统界面
     *
     * @param addition 附加参数，拼入uri的query中
     */
    public static void parseDataAndBurrow(String data, Map<String, String> addition) {
        parseDataAndBurrow(data, true, addition);
    }

    /**
     * 解析服务端传来的数据
     *
     * @param toPage 跳转到指定页面还是其他页面
     */
    public static void parseDataAndBurrow(String data, boolean toPage) {
        parseDataAndBurrow(data, toPage, null);
    }

    /**
     * 解析服务端传来的数据
     *
     * @param toPage   跳转到指定页面还是其他页面
     * @param addition 附加参数，拼入uri的query中
     */
    public static void parseDataAndBurrow(String data, boolean toPage, Map<String, String> addition) {
        Logger.info(TAG, "---->parseDataAndBurrow, data: " + data);
        // The model can be null when parsing fails. burrowToPage and burrowByUri both handle a
        // null model and return false.
        BurrowModel model = parseData(data);
        if (toPage) {
            burrowToPage(model, addition);
        } else {
            burrowByUri(model, addition);
        }
    }

    /**
     * 解析服务器传来的数据
     */
    public static BurrowModel parseData(String data) {
        // Fastjson fills a BurrowModel from the JSON. Any parse exception is logged and gives
        // null.
        BurrowModel model = null;
        try {
            model = JSON.parseObject(data, BurrowModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 跳转到页面
     */
    public static boolean burrowToPage(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        if (null == model) {
            handleMerrorTips();
        } else {
            // The version check runs only when the resolved target carries a version code. Both
            // the package and the version read here come from the resolved target, which may be an
            // optionList entry.
            if (StringUtils.isNotEmpty(model.getAppVerCode())) {
                Context appContext = AppContext.getInstance();
                try {
                    // getPackageInfo throws when the package is not installed, and that lands in
                    // the catch below as a failed jump.
                    PackageInfo info =
                            appContext.getPackageManager().getPackageInfo(model.getAppPkgName(), 0);
                    // A non-numeric version code throws here and also fails the jump. Example: a
                    // required version of "120" with version 110 installed gives 120 > 110, so a
                    // toast prefixed with the app name is shown and false is returned.
                    int versionCode = Integer.valueOf(model.getAppVerCode());
                    if (versionCode > info.versionCode) {
                        String tips = model.getAppName() + LOW_VERSION_TIPS;
                        Toast.makeText(appContext, tips, Toast.LENGTH_LONG).show();
                        return result;
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "packageName:" + model.getAppPkgName() + ",packageInfo not found");
                    handleMerrorTips();
                    e.printStackTrace();
                    return result;
                }
            }
            int launchMode = model.getLaunchMode();
            switch (launchMode) {
                case 0:
                    result = burrowByBroadcast(model, addition);
                    break;
                case 1:
                    result = burrowByAction(model, addition);
                    break;
                case 2:
                    result = burrowByUri(model, addition);
                    break;
                case 3:
                    result = burrowByClass(model, addition);
                    break;
                case 4:
                    result = burrowByApp(model, addition);
                    break;
                case 5:
                    result = burrowByActionWithBundle(model, addition);
                    break;
                // Any other mode, including the model's default of -1, launches nothing and
                // returns false.
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 广播方式
     */
    private static boolean burrowByBroadcast(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        Uri uri = model.getUri();
        Context appContext = AppContext.getInstance();
        if (null == uri) {
            handleMerrorTips();
        } else {
            uri = buildUri(uri, addition);
            // In broadcast mode the URI host is the broadcast action, and the whole query string,
            // "from" included, travels as the single "key" extra.
            String host = uri.getHost();
            String query = uri.getQuery();
            Intent intent = new Intent(host);
            intent.putExtra("key", query);
            result = IntentLauncher.sendBroadcastSafely(intent, appContext);
        }
        return result;
    }

    /**
     * action方式启动页面
     */
    private static boolean burrowByAction(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        Uri uri = model.getUri();
        Context appContext = AppContext.getInstance();
        if (null == uri) {
            handleMerrorTips();
        } else {
            uri = buildUri(uri, addition);
            String query = uri.getQuery();
            String host = uri.getHost();
            Intent intent = new Intent(host);
            intent.putExtra("key", query);
            // Same layout as the broadcast path: host as action and query as "key", but started as
            // an activity.
            result = IntentLauncher.startActivitySafely(intent, appContext);
        }
        return result;
    }

    /**
     * uri方式，通过uri进行启动界面
     */
    private static boolean burrowByUri(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        // This path is the only one reached directly from parseDataAndBurrow with toPage false,
        // where a failed parse leaves the model null, so the model is checked too.
        Uri uri = null == model ? null : model.getUri();
        if (null == uri) {
            handleMerrorTips();
        } else {
            uri = buildUri(uri, addition);
            // The model's jumpAction goes to the launcher together with the finished URI.
            result = IntentLauncher.openUri(uri, model.getJumpAction());
        }
        return result;
    }

    /**
     * 启动第三方应用
     */
    private static boolean burrowByApp(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        String appPkgName = model.getAppPkgName();
        Context appContext = AppContext.getInstance();
        // This is null when the package is not installed or has no launcher activity. The addition
        // map is not applied on this path.
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appPkgName);
        if (null == intent) {
            handleMerrorTips();
        } else {
            result = IntentLauncher.startActivitySafely(intent, appContext);
        }
        return result;
    }

    /**
     * 类名方法
     */
    private static boolean burrowByClass(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        Uri uri = model.getUri();
        String appPkgName = model.getAppPkgName();
        if (null == uri || StringUtils.isEmpty(appPkgName)) {
            handleMerrorTips();
        } else {
            // uri的host即目标类名
            String host = uri.getHost();
            if (StringUtils.isEmpty(host)) {
                handleMerrorTips();
            } else {
                uri = buildUri(uri, addition);
                Intent i = new Intent();
                // The component is the target package plus the URI host read as a class name.
                ComponentName c = new ComponentName(appPkgName, host);
                i.putExtra("key", uri.getQuery());
                i.setComponent(c);
                // The start uses the application context, not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK for that.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result = IntentLauncher.startActivitySafely(i, AppContext.getInstance());
            }
        }
        return result;
    }

    /**
     * 通过action跳转界面，但是跳转时自带bundle参数，代表action的同时会携带一个bundle
     */
    private static boolean burrowByActionWithBundle(BurrowModel model, Map<String, String> addition) {
        boolean result = false;
        Uri uri = model.getUri();
        Context appContext = AppContext.getInstance();
        if (null == uri) {
            handleMerrorTips();
        } else {
            uri = buildUri(uri, addition);
            String action = uri.getHost();
            Intent intent = new Intent(action);

            // The factory chooses how to turn the URI into a Bundle by its host. A null result,
            // when the host is missing, launches the action without extras.
            IJumpParam jumpParam = JumpParamFactory.getInstance().getJumpParam(uri);
            if (null != jumpParam) {
                intent.putExtras(jumpParam.getBundle(uri));
            }
            result = IntentLauncher.startActivitySafely(intent, appContext);
        }
        return result;
    }

    /**
     * 处理未安装应用界面提示
     */
    private static void handleMerrorTips() {
    }
}
