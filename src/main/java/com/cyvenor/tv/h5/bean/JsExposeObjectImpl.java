/*
 * Lets page JavaScript call public methods of a JsExtObject built from the WebView and jump
 * parameters. _execAndroidFunc reads a JSON array of typed arguments and maps each to a Java
 * parameter type and value. It then invokes the JsExtObject method with that name and exact
 * signature by reflection and returns the result as a string. The other methods pass key events,
 * callback results, download requests and the remote manager on to the same JsExtObject.
 */
package com.cyvenor.tv.h5.bean;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.h5.aidl.RemoteH5Manager;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：javascript 接口实现
 */
public class JsExposeObjectImpl {

    private JsExtObject mJsExtObject;

    public JsExposeObjectImpl(WebView webView, H5PageJumpParams jumpParams) {
        mJsExtObject = new JsExtObject(webView, jumpParams);
    }

    /**
     * 分发按键到Web
     */
    public boolean dispatchKeyByWeb(KeyEvent event) {
        return mJsExtObject.handleKey(event);
    }

    public void reset() {
        mJsExtObject.reset();
    }

    /**
     * 概要：执行native拓展对象方法
     *
     * @param methodName 方法名
     * @param parameters 参数列表
     * @return 执行结果
     */
    public String _execAndroidFunc(String methodName, String parameters) {
        String ret = "";
        // An empty parameter string returns "" without invoking anything. A method with no
        // arguments needs "[]".
        if (StringUtils.isEmpty(parameters)) {
            return ret;
        }
        try {
            List<Class<?>> types = new ArrayList<Class<?>>();
            List<Object> args = new ArrayList<Object>();
            // Each element is {"type":..., "value":...}. For example,
            // [{"type":"string","value":"a"},{"type":"number","value":"3"}] looks up name(String,
            // double) and passes "a" and 3.0.
            JSONArray array = new JSONArray(parameters);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String type = obj.getString("type");
                String value = obj.getString("value");
                if ("boolean".equalsIgnoreCase(type)) {
                    types.add(Boolean.TYPE);
                    args.add(Boolean.parseBoolean(value));
                } else if ("number".equalsIgnoreCase(type)) {
                    // Every JS number becomes a primitive double, so a target method must declare
                    // double and not int.
                    types.add(Double.TYPE);
                    args.add(Double.parseDouble(value));
                } else if ("string".equalsIgnoreCase(type)) {
                    types.add(String.class);
                    args.add(value);
                } else if ("callback".equalsIgnoreCase(type)) {
                    // JSCallback is an inner class and needs the JsExtObject instance. Its value
                    // is the name of the JS function to call back.
                    JsExtObject.JSCallback cb = mJsExtObject.new JSCallback();
                    cb.methodName = value;
                    types.add(JsExtObject.JSCallback.class);
                    args.add(cb);
                } else if ("object".equalsIgnoreCase(type)) {
                    types.add(JSONObject.class);
                    JSONObject jsonObject = obj.getJSONObject("value");
                    args.add(jsonObject);
                } else {
                    // An unknown type stops the call. The catch below turns this into an empty
                    // result.
                    throw new IllegalArgumentException("error type : " + type);
                }
            }

            Class<?>[] classArray = types.toArray(new Class<?>[types.size()]);
            Object result = mJsExtObject
                    .getClass()
                    .getMethod(methodName, classArray)
                    .invoke(mJsExtObject, args.toArray());
            // A void method yields null, which comes back as the string "null".
            ret = String.valueOf(result);
        } catch (Exception e) {
            // Parse errors, a missing method and exceptions from the target all end here and
            // return "".
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 概要：设置回调值
     */
    public void _setCallbackResult(int id, String ret) {
        if (mJsExtObject != null) {
            mJsExtObject.setCallbackResult(id, ret);
        }
    }

    /**
     * 概要：发送应用下载命令
     *
     * @param bean 下载所需信息
     */
    public void sendApkDownload(@NonNull WebApkDownBean bean) {
        if (mJsExtObject != null) {
            mJsExtObject.sendApkDownload(bean);
        }
    }

    /**
     * 设置远程H5管理器
     */
    public void setRemoteH5Manager(RemoteH5Manager manager) {
        if (mJsExtObject != null) {
            mJsExtObject.setRemoteH5Manager(manager);
        }
    }
}
