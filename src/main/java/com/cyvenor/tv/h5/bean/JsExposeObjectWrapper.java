/*
 * Object exposed to the WebView's JavaScript. Only its @JavascriptInterface methods can be called
 * from the page. _execAndroidFunc and _setCallbackResult log and pass calls on to a
 * JsExposeObjectImpl. sendIntent and sendApkDownload parse the page's JSON themselves and then
 * launch an activity or hand on a download request.
 */
package com.cyvenor.tv.h5.bean;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.h5.WebJumpHelper;
import com.cyvenor.tv.lib.function.view.MgtvToast;

/**
 * 功能：javascript 接口包装器，参数方法只能为webview内部线程调用
 */
public class JsExposeObjectWrapper {

    private static final String TAG = "JsExposeObjectWrapper";
    /**
     * May be null. Every forwarding method checks it, and the page can test for that with
     * isNull().
     */
    private JsExposeObjectImpl _impl;

    public JsExposeObjectWrapper(JsExposeObjectImpl impl) {
        this._impl = impl;
    }

    /**
     * 概要：执行native拓展对象方法
     *
     * @param methodName 方法名
     * @param parameters 参数列表
     * @return 执行结果
     */
    @JavascriptInterface
    public String _execAndroidFunc(String methodName, String parameters) {
        String ret = "";

        if (_impl != null) {
            ret = _impl._execAndroidFunc(methodName, parameters);
        }
        Logger.d(TAG, "---> _execAndroidFunc, name: " + methodName + ", json: " + parameters + ", result:" + ret);

        return ret;
    }

    /***
     * 概要：设置回调值
     */
    @JavascriptInterface
    public void _setCallbackResult(int id, String ret) {
        Logger.d(TAG, "---> _setCallbackResult, index: " + id + " ,value: " + ret);

        if (_impl != null) {
            _impl._setCallbackResult(id, ret);
        }
    }

    /**
     * 发送intent
     *
     * @param json  json数据
     */
    @JavascriptInterface
    public void sendIntent(String apkId, String json) {
        WebJumpBean jumpBean = WebJumpHelper.parseJumpBean(json);
        // A jump runs only when the JSON parses into a bean with a non-empty action. Otherwise a
        // toast tells the user the jump failed.
        if (jumpBean != null && !StringUtils.isEmpty(jumpBean.getAction())) {
            jumpBean.getIntent().setAction(jumpBean.getAction());
            // 网页发起的跳转只打开声明可由网页链接打开的页面
            jumpBean.getIntent().addCategory(Intent.CATEGORY_BROWSABLE);
            IntentLauncher.startActivitySafely(jumpBean.getIntent(), AppContext.getContext());
        } else {
            showJumpErrorToast();
        }
    }

    /**
     * 发送应用下载命令
     */
    @JavascriptInterface
    public void sendApkDownload(String json) {
        Logger.d(TAG, "---> sendApkDownload, params: " + json);
        WebApkDownBean imgBean = null;
        try {
            // Malformed JSON leaves imgBean null, and the check below drops the request without
            // notice.
            imgBean = JSON.parseObject(json, WebApkDownBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A download needs both an apkDownId and a jumpUri, or it is ignored.
        if (_impl == null || imgBean == null || StringUtils.isEmpty(imgBean.getApkDownId()) || StringUtils.isEmpty(imgBean.getJumpUri())) {
            return;
        }
        _impl.sendApkDownload(imgBean);
    }

    @JavascriptInterface
    public boolean isNull() {
        Logger.d(TAG, "---> isNull");
        return _impl == null;
    }

    private void showJumpErrorToast() {
        Context context = AppContext.getContext();
        MgtvToast.makeToast(context, context.getString(R.string.app_web_jump_error), Toast.LENGTH_LONG).show();
    }
}
