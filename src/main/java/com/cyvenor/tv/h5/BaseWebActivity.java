/*
 * Hosts either an H5 page or a single image from a URL in the jump parameters, chosen by whether
 * the URL path looks like an image. Web pages get a JavaScript-enabled WebView with an exposed
 * object, which also gets remote-control keys before the base activity does. The activity binds to
 * RemoteH5Service. Once connected, it hands the service's manager to the exposed object and uses
 * the manager to report page start, duration and pause events. An exit broadcast finishes the
 * page, and destroying the page tears down the WebView, receiver and binding and then kills the
 * current process.
 */
package com.cyvenor.tv.h5;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.R;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.h5.aidl.RemoteH5Manager;
import com.cyvenor.tv.h5.bean.JsExposeObjectImpl;
import com.cyvenor.tv.h5.bean.JsExposeObjectWrapper;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.function.view.CommonDialog.DialogType;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.sdk.ad.util.AdUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class BaseWebActivity extends TVBaseActivity {

    private ImageView imageView;
    private WebView webView;
    private MgtvLoadingView loadingView;

    /**
     * Set true on connect even in image mode, where no manager is kept; it only decides whether
     * onDestroy unbinds.
     */
    private boolean serviceBound;
    /**
     * Non-null only while connected in web mode; every report call checks it first.
     */
    private RemoteH5Manager remoteH5Manager;

    private H5PageJumpParams jumpParams;

    private ExitReceiver exitReceiver;

    /**
     * Created only in initWebView, so it stays null in image mode and when jump params are
     * missing.
     */
    private JsExposeObjectImpl jsExposeObject;

    /**
     * 标记是否上报过开始播放日志
     */
    private boolean startReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.mgtv_base_web_page);
        // Runs before the params check, so it happens even when the page then returns early.
        configureUserPay();

        jumpParams = getJumpParams(H5PageJumpParams.class);
        // Without params nothing is loaded, no receiver is registered and the service is never
        // bound.
        if (jumpParams == null) {
            return;
        }

        webView = (WebView) findViewById(R.id.webview);
        imageView = (ImageView) findViewById(R.id.imgV);
        loadingView = (MgtvLoadingView) findViewById(R.id.web_page_loading_view);

        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6f);
        }
        // A transparent background (color 0) lets the window background drawable show through
        // while the page loads.
        webView.setBackgroundColor(0);

        // Only the path part of the URL is tested, so a query string does not affect the choice
        // between image and web mode.
        if (AdUtils.isImageUrl(UriUtil.getPath(jumpParams.getUrl()))) {
            webView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            loadImage(jumpParams.getUrl());
        } else {
            initWebView();
            loadUrl(jumpParams.getUrl());
        }

        registerExitReceiver();
        bindH5Service();
    }

    @Override
    protected void reportPageDuration(long duration, boolean isExit) {
        // Zero duration with isExit true is the start report. It is dropped while the service is
        // not connected; otherwise startReported is set so onServiceConnected does not send it
        // again. Other calls go through whenever the manager is present and are skipped silently
        // when it is not.
        if (duration == 0 && isExit) {
            if (remoteH5Manager == null) { // 未连接H5服务，无法上报网页开始播放
                return;
            } else {
                startReported = true;
            }
        }
        String url = "";
        if (jumpParams != null) {
            url = jumpParams.getUrl();
        }
        if (remoteH5Manager != null) {
            try {
                // Passes the duration, the exit flag, a fixed key and the page URL (empty when
                // params are missing) to the service's reportEvent.
                remoteH5Manager.reportEvent(duration, isExit, "K", url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // On every pause the service receives the current URL under the same fixed key through
        // setConfig; the URL is null when params are missing.
        String url = jumpParams != null ? jumpParams.getUrl() : null;
        if (remoteH5Manager != null) {
            try {
                remoteH5Manager.setConfig("K", url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void configureUserPay() {
        AdapterUserPayManager.getInstance().initChannel(0);
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // The web page's exposed object sees the key first. The base activity handles the key only
        // if the object does not consume it, or in image mode, where the object is null.
        return null != jsExposeObject && jsExposeObject.dispatchKeyByWeb(event) || super.handleKeyEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        imageView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The superclass call keeps WebViewClient's default handling, which cancels the
                // load. The dialog is added only for an invalid certificate date, and other SSL
                // errors show nothing.
                super.onReceivedSslError(view, handler, error);
                if (error != null && error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                    showSslErrorDialog();
                }
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings settings = webView.getSettings();
        // The same instance is reached from handleKeyEvent for key dispatch and from
        // onServiceConnected for the service hookup.
        jsExposeObject = new JsExposeObjectImpl(webView, jumpParams);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsExposeObjectWrapper(jsExposeObject), "starcorExt");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setNeedInitialFocus(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int densityDpi = metrics.densityDpi;
        // Maps screen density to a default zoom: 160 dpi gives MEDIUM and 120 gives CLOSE, while
        // 240, 320 and 213 all give FAR. Any other density keeps the WebView default.
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) { // xhdpi
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) { // tvdpi
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        settings.setSupportZoom(true);
        // App cache, database and geolocation storage each use their own private app directory,
        // and the app cache size is set to Long.MAX_VALUE.
        final String appCacheDir = getApplicationContext().getDir("appcache", 0).getPath();

        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(appCacheDir);
        settings.setDatabasePath(getApplicationContext().getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("geolocation", 0).getPath());
        // Mixed-content mode exists only from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void loadImage(String url) {
        Logger.info("BaseWebActivity", "---> loadImg url:" + url);
        // An empty URL leaves the image view blank and is only logged.
        if (!StringUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(this, url, imageView);
        }
    }

    private void loadUrl(String url) {
        Logger.info("BaseWebActivity", "---> loadUrl url:" + url);
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        try {
            // The WebView, receiver and binding are released inside one try, so an exception in
            // any step skips the rest of that block.
            if (null != webView) {
                webView.setVisibility(View.GONE);
                webView.destroy();
                webView.removeJavascriptInterface("starcorExt");
            }
            unregisterExitReceiver();
            if (serviceBound) {
                // The manager is cleared before unbinding, so no later report call reaches it.
                remoteH5Manager = null;
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsExposeObject != null) {
            jsExposeObject.reset();
        }
        // killProcess on myPid ends the whole current process, not just this activity, every time
        // the page is destroyed.
        exitProcess();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void registerExitReceiver() {
        exitReceiver = new ExitReceiver();
        // A broadcast of this action closes the page. The receiver is registered in onCreate and
        // removed in onDestroy.
        IntentFilter filter = new IntentFilter("com.cyvenor.tv.web.AppExit");
        registerReceiver(exitReceiver, filter);
    }

    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void bindH5Service() {
        Intent intent = new Intent(BaseWebActivity.this, RemoteH5Service.class);
        // BIND_AUTO_CREATE creates the service if needed, and the connection callbacks below
        // arrive after onCreate has returned.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Bound is recorded even in image mode, where no manager is kept because there is no
            // exposed object to give it to.
            serviceBound = true;
            if (jsExposeObject != null) {
                remoteH5Manager = RemoteH5Manager.Stub.asInterface(service);
                jsExposeObject.setRemoteH5Manager(remoteH5Manager);

                // The start report is sent once, here, with duration 0 and isExit true;
                // reportPageDuration also sets startReported on that path.
                if (!startReported) {
                    reportPageDuration(0, true);
                    startReported = true;
                }
                Logger.info("BaseWebActivity", "onServiceConnected:" + name);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            // After a disconnect the manager is null, so reports and setConfig calls are skipped
            // from then on.
            remoteH5Manager = null;
            Logger.info("BaseWebActivity", "onServiceDisconnected:" + name);
        }
    };

    protected void unregisterExitReceiver() {
        // Null when onCreate returned before registering, so there is nothing to unregister.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
    }

    private void showSslErrorDialog() {
        // The dialog has no negative button and ignores outside touches but can be cancelled with
        // back; in touch mode the title message is hidden.
        CommonDialog.Builder builder = new CommonDialog.Builder(this, DialogType.TYPE_ERROR);
        builder.setTitleName(getString(R.string.lib_baseView_dialog_title_name)).setContentSubMessage(
                getString(R.string.app_web_act_ssl_date_invalidate)).setCancelOnTouchOutside(false).setShowNegative(false);
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }

        CommonDialog dialog = builder.build();
        dialog.setCancelable(true);
        dialog.show();
    }
}
