/*
 * Shows the user agreement in a WebView with buttons that page through it, and passes the user's
 * acceptance to a messenger service in the same package. The service is bound in initData. Once it
 * is connected, stay time is sent as message 566 on resume and pause. Acceptance is sent as
 * message 565 with a jump uri, and the service is bound again first if no messenger is connected.
 * A reply whose what is 565 finishes the page. onDestroy releases the WebView, the receiver and
 * the binding, then kills the app's process.
 */
package com.cyvenor.tv.personal.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.view.OttPersonalAgreementPageLayout;
import com.cyvenor.tv.personal.view.OttPersonalAgreementWebView;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserAgreementParams;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * 用户协议
 */
public class OttPersonalAgreementActivity extends OttPersonalBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private OttPersonalAgreementWebView webView;
    private View okButton;
    private OttPersonalAgreementPageLayout nextPage;
    private OttPersonalAgreementPageLayout prePage;
    private UserAgreementParams agreementParams;
    private ServiceConnection serviceConnection;
    /**
     * Set on the first OK click, so acceptance is sent only once per page instance.
     */
    private boolean isJumping = false;
    private Handler messageHandler;
    private ExitReceiver exitReceiver;
    private Messenger serverMessenger;
    /**
     * True after a stay-time message went out; onServiceConnected then skips its own zero report.
     */
    private boolean hasReported = false;
    private long resumeTimestamp;
    /**
     * Cleared after the first onPause. The first resume and pause therefore report true, and every
     * later report is false.
     */
    private boolean isFirstResume = true;

    @Override
    public int getLayoutId() {
        // The window background is set here, since setPageBackground is overridden to do nothing.
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        return R.layout.ott_personal_aggrement_activity;
    }

    @Override
    protected void initViews() {
        // Registered first, so an app-exit broadcast closes the page; it is unregistered in
        // onDestroy.
        registerExitReceiver();
        webView = findViewById(R.id.ott_user_aggrement_webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebView takes no focus, so D-pad focus stays on the page buttons and OK.
        webView.setFocusable(false);
        okButton = findViewById(R.id.ott_personal_aggrement_ok_btn);

        nextPage = findViewById(R.id.ott_personal_agreement_next_page);
        nextPage.setNext(true);
        nextPage.setWebView(webView);

        prePage = findViewById(R.id.ott_personal_agreement_pre_page);
        prePage.setNext(false);
        prePage.setWebView(webView);

        okButton.setOnClickListener(this);
        okButton.setOnFocusChangeListener(this);
        nextPage.setOnFocusChangeListener(this);
        prePage.setOnFocusChangeListener(this);

        ViewHelper.setHoverFocusListener(okButton);
        ViewHelper.setHoverFocusListener(nextPage);
        ViewHelper.setHoverFocusListener(prePage);
        nextPage.requestFocus();

        prePage.setOnClickListener(this);
        nextPage.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        pageFpn = "QA";
        agreementParams = getJumpParams(UserAgreementParams.class);
        if (agreementParams != null) {
            loadAgreementUrl(agreementParams.getUserAgreementUrl());
        } else {
            loadAgreementUrl("");
        }
        bindUserService(false, null, false);
    }

    /**
     * Left empty; stay time goes to the service through reportStayTime instead.
     */
    @Override
    protected void reportPageDuration(long duration, boolean isFromPause) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the time since the last resume: for example, a resume at 10000 ms and a pause at
        // 13500 ms give 3500.
        reportStayTime(TimeUtil.currentTimeMillis() - resumeTimestamp, true);
        isFirstResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The zero report is dropped while the service is not yet connected; in that case
        // onServiceConnected sends it instead.
        reportStayTime(0, false);
        resumeTimestamp = TimeUtil.currentTimeMillis();
    }

    @Override
    protected void setPageBackground(int drawableId) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ViewAnimUtil.scaleFocus(v, hasFocus);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ott_personal_agreement_next_page) {
            nextPage.turnPage();
        } else if (v.getId() == R.id.ott_personal_agreement_pre_page) {
            prePage.turnPage();
        } else if (v.getId() == R.id.ott_personal_aggrement_ok_btn) {
            onRelateSuccess();
        }
    }

    private void bindUserService(final boolean needChangeSetting, final String uri, final boolean isApp) {
        // Reply target for both message types; only a message whose what is 565 finishes the page.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if ((msg != null) && (msg.what == 565)) {
                    finish();
                }
            }
        };
        // The what-0 message queued here is ignored by handleMessage.
        messageHandler.sendEmptyMessageDelayed(0, 500);
        // Any earlier binding is dropped first, so a rebind from notifyAgreementSetting does not
        // leave two connections bound.
        unbindUserService();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                serverMessenger = new Messenger(service);
                // On a rebind for acceptance, the pending uri and flag are sent as soon as the
                // messenger exists.
                if (needChangeSetting) {
                    notifyAgreementSetting(uri, isApp);
                } else {
                    if (!hasReported) {
                        reportStayTime(0, false);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                serverMessenger = null;
            }
        };
        String packageName = AppUtils.getPackageName(OttPersonalAgreementActivity.this);
        Intent intent = new Intent(packageName + ".personal.service.USER_MESSENGER_SERVICE");
        intent.setPackage(packageName);
        // Bound through the app context, with an action built from this package's name and limited
        // to that package.
        AppContext.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void reportStayTime(long stayTime, boolean isFromOnPause) {
        if (serverMessenger != null) {
            Messenger messenger = new Messenger(messageHandler);
            Message message = Message.obtain();
            message.replyTo = messenger;
            message.what = 566;
            Bundle data = new Bundle();
            data.putString("cpn", pageFpn);
            data.putBoolean("isFirstResume", isFirstResume);
            data.putLong("stayTime", stayTime);
            data.putBoolean("isFromOnPause", isFromOnPause);
            message.setData(data);
            try {
                serverMessenger.send(message);
                // hasReported reflects only whether the last send succeeded.
                hasReported = true;
            } catch (RemoteException e) {
                e.printStackTrace();
                hasReported = false;
            }
        }
    }

    private void onRelateSuccess() {
        if (!isJumping) {
            isJumping = true;
            String uri = "";
            boolean isApp = false;
            // Only a valid uri is forwarded, together with its app flag; otherwise an empty uri
            // and false are sent.
            if (agreementParams != null && isValidJumpUri(agreementParams.getUserJumpUri())) {
                uri = agreementParams.getUserJumpUri();
                isApp = agreementParams.isAppJump();
            }
            notifyAgreementSetting(uri, isApp);

        }
    }

    private void notifyAgreementSetting(String uri, boolean isApp) {
        if (serverMessenger != null) {
            Messenger messenger = new Messenger(messageHandler);
            Message message = Message.obtain();
            message.replyTo = messenger;
            message.what = 565;
            Bundle data = new Bundle();
            data.putString("jumpUri", uri);
            data.putBoolean("isAppJump", isApp);
            message.setData(data);
            try {
                serverMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // With no messenger yet, the service is bound again with the setting pending, so
            // onServiceConnected sends it.
            bindUserService(true, uri, isApp);
            Logger.w("OttPersonalAgreementActivity", "changeUserAgreementSetting serverMessenger is null");
        }
    }

    /**
     * 加载用户协议
     *
     * @param url
     */
    private void loadAgreementUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            url = "file:///android_asset/ott_personal_agreement_default.html";
        }
        webView.loadUrl(url);
    }

    /**
     * application退出，finish当前页
     */
    private void registerExitReceiver() {
        exitReceiver = new ExitReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvenor.tv.web.AppExit");
        registerReceiver(exitReceiver, filter);
    }

    private void unregisterExitReceiver() {
        if (exitReceiver != null)
            unregisterReceiver(exitReceiver);
    }

    private boolean isValidJumpUri(String uri) {
        // Rejects an empty uri and any uri whose host and path are "user/useragreement".
        return !StringUtils.isEmpty(uri) && !"user/useragreement".equals(UriUtil.getHostAndPath(Uri.parse(uri)));
    }

    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (agreementParams != null) {
            // After the normal Back handling, onTerminate is called on the application when the
            // params say the agreement was not approved.
            if (!agreementParams.isUserApproveAgreement() && AppContext.getContext() instanceof Application)
                ((Application) AppContext.getContext()).onTerminate();
        }
    }

    @Override
    protected void onDestroy() {
        nextPage.setWebView(null);
        prePage.setWebView(null);

        if (webView != null) {
            try {
                // Any exception while detaching and destroying the WebView is printed, and the
                // field is cleared anyway.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }

                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.destroy();

            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;

        }
        unregisterExitReceiver();
        unbindUserService();
        serverMessenger = null;
        // Removes pending messages, including the delayed what-0 message and any reply, so none of
        // them reaches a destroyed page.
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
        killApp();
        super.onDestroy();
    }

    /**
     * Unbinds whenever a bind was made.
     */
    private void unbindUserService() {
        if (serviceConnection != null) {
            try {
                // Failures are caught and printed, so a call made after the service is already
                // unbound does not throw.
                AppContext.getContext().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 杀死当前应用程序的process
     */
    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
