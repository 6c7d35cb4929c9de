/*
 * Signs a user in, then opens the page named by the jump parameters. When AdapterUserPayManager
 * reports accepted, no layout is inflated: setContentView either starts a pay session that reports
 * an expired ticket (refresh flag set) or checks login and listens to PayManager. A received
 * ticket goes to relateCpLogin, then UserInfoUtil.fetchUserInfoNoSave, onUserInfo and
 * jumpAfterLogin, which finishes the page. Otherwise three login fragments sit in a ViewPager, and
 * tab changes and pause/resume feed per-tab reports. Errors pass through onError, which lets only
 * the first through.
 */
package com.cyvenor.tv.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.adapter.userpay.route.model.PayTicketInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.adapter.TabPagerAdapter;
import com.cyvenor.tv.personal.fragment.OttPersonalBaseFragment;
import com.cyvenor.tv.personal.fragment.UserLoginAccountFragment;
import com.cyvenor.tv.personal.fragment.UserLoginIdentifyFragment;
import com.cyvenor.tv.personal.fragment.UserLoginScanQRCodeFragment;
import com.cyvenor.tv.personal.contract.UserInfoView;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.personal.view.OttPersonalLoginTopView;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.jump.JumperUtil;
import com.cyvenor.tv.sdk.usercenter.jump.MachineCardBindJumpParams;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.FactoryUserLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.util.LoginHelper;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserFactoryLoginParams;

import java.util.ArrayList;

public class UserLoginActivity extends OttPersonalBaseActivity implements UserInfoView {

    private OttPersonalLoginTopView topView;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * Static, so the titles from the latest initData are shared by every instance.
     */
    public static String[] tabTitles;
    private OttPersonalBaseFragment currentFragment;
    private String loginTarget;
    private String jumpData;
    /**
     * Separates the first resume, which follows the flow setContentView already started, from
     * later ones.
     */
    private boolean firstResume = true;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set by the first onError and never cleared here, so it blocks later errors and keeps
     * onResume from arming the timeout.
     */
    private boolean loginInProgress;
    private String fromSource;
    private boolean refreshFlag;
    private UserLoginJumpParams jumpParams;

    private PayCallback cpLoginCallback;
    private Handler timeoutHandler;

    @Override
    public void setContentView(int layoutResID) {
        // In accepted mode super.setContentView is never called, so view fields stay null and the
        // pay flow starts here, before initData; parseJumpParams runs first because refreshFlag
        // picks the path.
        if (AdapterUserPayManager.getInstance().isAccepted()) {
            parseJumpParams(getIntent());
            if (refreshFlag) {
                registerExpiryCallback();
            } else {
                PayManager.getInstance().checkLogin(this);
                registerCpCallback();
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    protected void setPageBackground(int itemId) {
        if (!AdapterUserPayManager.getInstance().isAccepted()) {
            super.setPageBackground(itemId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_login_activity;
    }

    @Override
    protected void initViews() {
        topView = (OttPersonalLoginTopView) findViewById(R.id.ott_personal_login_top_view);
        viewPager = (ViewPager) findViewById(R.id.ott_personal_login_top_pager);
    }

    public void showNextPage() {
        int position = viewPager.getCurrentItem();
        // Moves at most one page and stops at the end: with three tabs, position 2 stays at 2.
        if (position < (viewPager.getAdapter().getCount() - 1)) {
            viewPager.setCurrentItem(position + 1);
        }
    }

    public void showPreviousPage() {
        int position = viewPager.getCurrentItem();
        if (position > 0) {
            viewPager.setCurrentItem(position - 1);
        }
    }

    @Override
    protected void initData() {
        pageFpn = "O";

        // Leaves fragments, viewPager and currentFragment unset, so startPageStat and endPageStat
        // do nothing in this mode.
        if (AdapterUserPayManager.getInstance().isAccepted()) {
            return;
        }

        fragments = new ArrayList<>();
        final UserLoginScanQRCodeFragment qrCodeFragment = new UserLoginScanQRCodeFragment();
        UserLoginAccountFragment accountFragment = new UserLoginAccountFragment();
        UserLoginIdentifyFragment identifyFragment = new UserLoginIdentifyFragment();
        String flavor = AppUtils.getFlavor();
        // The "tmjl" flavor puts account login first and QR login last; any other flavor starts
        // with QR login. Titles and fragments are added in the same order so tab i shows fragment
        // i.
        if ("tmjl".equalsIgnoreCase(flavor)) {
            tabTitles = new String[]{getResources().getString(
                    R.string.ott_personal_login_by_account),
                    getResources().getString(R.string.ott_personal_login_by_identify),
                    getResources().getString(R.string.ott_personal_login_by_scan)};
            fragments.add(accountFragment);
            fragments.add(identifyFragment);
            fragments.add(qrCodeFragment);
        } else {
            tabTitles = new String[]{getResources().getString(R.string.ott_personal_login_by_scan),
                    getResources().getString(R.string.ott_personal_login_by_account),
                    getResources().getString(R.string.ott_personal_login_by_identify)};
            fragments.add(qrCodeFragment);
            fragments.add(accountFragment);
            fragments.add(identifyFragment);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps all three fragments alive while switching.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        topView.setViewPager(viewPager);
        parseJumpParams(getIntent());
        currentFragment = (OttPersonalBaseFragment) fragments.get(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Closes the statistics of the tab being left before currentFragment moves on and
                // the new tab's statistics open.
                endPageStat();
                currentFragment = (OttPersonalBaseFragment) fragments.get(i);
                startPageStat();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        checkNetwork();
    }

    /**
     * 注册网络监测receiver。
     */
    private void registerNetworkReceiver() {
        // The null check stops repeated onResume calls from registering a second receiver; onStop
        // unregisters it and clears the field.
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, filter);
        }
    }

    private void checkNetwork() {
        // Goes through onError, so the network message shows only if no error has been shown yet.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            onError(null, null, "2010206",
                    getResources().getString(R.string.lib_network_network_exception));
        }
    }

    private void startPageStat() {
        if (currentFragment != null) {
            // Reports the open with duration 0 and stores the start time through setUserId;
            // endPageStat reports now minus that value, so a start at 10000 and an end at 25000
            // reports 15000.
            UserReportUtil.reportOpenEvent(currentFragment.init(), 0L, currentFragment.isKeyEnabled());
            currentFragment.setUserId(TimeUtil.now());
            pageFpid = currentFragment.init();
        }
    }

    private void endPageStat() {
        if (currentFragment != null) {
            UserReportUtil.reportOpenEvent(currentFragment.init(),
                    TimeUtil.now() - currentFragment.getUserId(),
                    currentFragment.isKeyEnabled());
            // Clears the fragment's key flag after reporting it, then sends a navigate event with
            // page name "O" and the fragment's id.
            currentFragment.setKeyEnabled(false);
            DeviceInfo.EventMessage.NavigateRequestBuilder requestBuilder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
            requestBuilder.setFpn("O");
            requestBuilder.setFpid(currentFragment.init());
            navigate(requestBuilder.build());
        }
    }

    @Override
    protected void onResume() {
        // Paired with endPageStat in onPause, so each visible stretch of a tab is measured.
        startPageStat();
        registerNetworkReceiver();
        super.onResume();
        // Only later resumes, in accepted mode and with no error shown, show loading and arm the
        // 1000 ms finish.
        if (!firstResume && AdapterUserPayManager.getInstance().isAccepted() && !loginInProgress) {
            showLoading();
            startLoginTimeout();
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    protected void onStop() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        endPageStat();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseJumpParams(intent);
    }

    private void parseJumpParams(Intent intent) {
        // Each call sends an "EnterLogin" report; the fields change only when jump parameters are
        // found, so older values stay otherwise.
        if (intent != null) {
            UserReportUtil.reportPassportEvent("", "EnterLogin", 0L, "", "", "");
            jumpParams = getJumpParams(UserLoginJumpParams.class);
            if (jumpParams != null) {
                jumpData = jumpParams.getData();
                loginTarget = jumpParams.getLoginSucTarget();
                fromSource = jumpParams.getFrom();
                refreshFlag = jumpParams.isFlagFacLoginRefresh();
            }
        }
    }

    /**
     * Left empty so this page sends no duration report here; tab durations go through endPageStat.
     */
    @Override
    protected void reportPageDuration(long pageDuration, boolean isExit) {
    }

    public void jumpAfterLogin(UserInfo userInfo) {
        PageJumpParams params = new PageJumpParams();
        params.setFpn("O");
        // An unknown non-empty target opens nothing, and the page still finishes at the end.
        if ("1".equals(loginTarget)) {
            params.setData("fromLogin");
            JumperUtil.gotoUserInfo(params, this);
        } else if ("2".equals(loginTarget)) {
            // jumpData is tried as JSON machine-card parameters; an empty value or a parse failure
            // falls back to the plain params with page name "O".
            if (!StringUtils.isEmpty(jumpData)) {
                MachineCardBindJumpParams machineCardBindJumpParams;
                try {
                    machineCardBindJumpParams = JSON.parseObject(this.jumpData, MachineCardBindJumpParams.class);
                    JumperUtil.gotoUserMachineCardBind(machineCardBindJumpParams, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    JumperUtil.gotoUserMachineCardBind(params, this);
                }
            } else {
                JumperUtil.gotoUserMachineCardBind(params, this);
            }
        } else if ("3".equals(loginTarget)) {
            JumperUtil.gotoUserVipCardExchange(params, this);
        } else if ("4".equals(loginTarget)) {
            JumperUtil.gotoUserTicketRemain(params, this);
        } else if ("5".equals(loginTarget)) {
            JumperUtil.gotoUserPurchase(params, this);
        } else if ("6".equals(loginTarget)) {
            JumperUtil.gotoUserTicketRecord(params, this);
        } else if ("8".equals(loginTarget)) {
            JumperUtil.gotoSelectRole(params, this);
        } else if ("7".equals(loginTarget)) {
            JumperUtil.gotoMyChannel(fromSource);
        } else if ("9".equals(loginTarget)) {
            JumperUtil.gotoUserBindPhone(params, this);
        } else if ("11".equals(loginTarget)) {
            PageJumper.openVoucher(params);
        } else if ("10".equals(loginTarget)) { //PayJumperParams 必须为 json 类型
            try {
                // If jumpData is not valid JSON for PayJumperParams, the exception is caught and
                // no pay page opens.
                PayJumperParams jumperParams = JSON.parseObject(jumpData, PayJumperParams.class);
                jumperParams.setNeedAutoLogin(true);
                PageJumper.openPay(jumperParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no target, the bind-phone prompt is offered once the pay adapter is initialized.
        if (StringUtils.isEmpty(loginTarget)) {
            if (AdapterUserPayManager.getInstance().isInitialized()) {
                LoginHelper.checkAndShowBindPhone();
            }
        }
        finish();
    }

    @Override
    public void finish() {
        Logger.d("UserLoginActivity", "finish");
        // Also removes the PayManager listener, so no ticket is handled after closing.
        cancelLoginTimeout();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Covers paths where finish was not called; after finish, nothing is left to cancel.
        cancelLoginTimeout();
        super.onDestroy();
    }

    private void startLoginTimeout() {
        if (timeoutHandler == null) {
            // Built without a Looper, so it uses the calling thread's; onResume calls this on the
            // main thread, where hideLoading and finish run.
            timeoutHandler = new Handler () {
                @Override
                public void handleMessage(Message msg) {
                    hideLoading();
                    finish();
                }
            };
        }
        // Each call queues another message for 1000 ms later; cancelLoginTimeout removes all of
        // them at once.
        long timeout = 1000;
        timeoutHandler.sendEmptyMessageDelayed(0, timeout);
    }

    private void cancelLoginTimeout() {
        // Nulling the handler after clearing it makes the next startLoginTimeout build a new one.
        unregisterCpCallback();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();
        }

    }

    @Override
    public void onError(RequestError requestError, UserCenterBaseBean errorBean, String errorCode, String errorMsg) {
        // Only the first error reaches the base handler; later ones, repeated network failures
        // included, are dropped.
        if (!loginInProgress) {
            loginInProgress = true;
            super.onError(requestError, errorBean, errorCode, errorMsg);
        }
    }

    /**
     * 点击输入框以外的区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the check, and the event always goes on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                if (v != null) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View v, MotionEvent event) {
        // A focused view that is not an EditText never counts as outside. Edges are exclusive: an
        // EditText at left 100, top 200, 300 wide and 50 high is hit only for 100 < x < 400 and
        // 200 < y < 250, so a press at (450, 220) hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly; failures are only
                // printed.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        // This Activity is the UserInfoView given to fetchUserInfoNoSave; the check stops a late
        // result from jumping after the page has already finished.
        if (!isFinishing()) {
            jumpAfterLogin(userInfo);
        }
    }

    @Override
    public void onResult(String errorCode, String errorMsg) {

    }

    private void unregisterCpCallback() {
        if (cpLoginCallback != null) {
            PayManager.getInstance().removeListener(cpLoginCallback);
            cpLoginCallback = null;
        }
    }

    private void registerCpCallback() {
        // The callback object is created once, but addListener runs on each call.
        if (cpLoginCallback == null) {
            cpLoginCallback = new PayCallback() {

                @Override
                public void onTicketReceived(PayTicketInfo payTicketInfo) {
                    // As in the expiry path: the 1000 ms timer must not finish the page while the
                    // relate call runs, or its error would never show.
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    relateCpLogin(payTicketInfo);
                }

                @Override
                public void onOrderResult(PayRequestParams payRequestParams, String errorCode, String errorMsg) {
                    Logger.e("UserLoginActivity",
                            "addCpLoginCallBack errorCode=" + errorCode + "--errorMsg=" + errorMsg);
                    // Goes through the first-error gate, then reports the order parameters.
                    UserLoginActivity.this.onError(null, null, errorCode, errorMsg);
                    ErrorReporter.getInstance().reportPayError(payRequestParams);
                }
            };
        }
        PayManager.getInstance().addListener(cpLoginCallback);
    }

    private void registerExpiryCallback() {
        PayManager.getInstance().startPay(new PayCallback() {

            @Override
            public void onTicketReceived(PayTicketInfo payTicketInfo) {
                // A null ticket ends the page at once without relating.
                if (payTicketInfo == null) {
                    finish();
                } else {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    relateCpLogin(payTicketInfo);
                }
            }

            @Override
            public void onLoginResult(boolean isNeedShowLoginDialog, String errorMsg) {
                Logger.i("UserLoginActivity", "onCpAccessTokenExpired isNeedShowLoginDialog="
                        + isNeedShowLoginDialog + "--errorMsg=" + errorMsg);
                // An empty message becomes the ticket-expired string; the dialog, which gets
                // loginTarget, shows only when the pay side asks.
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getResources().getString(com.cyvenor.tv.sdk.templateview.R.string.adapter_userpay_user_ticket_expire);
                }
                if (isNeedShowLoginDialog) {
                    showLoginDialog(errorMsg, loginTarget);
                }
            }

            @Override
            public void onOrderResult(PayRequestParams payRequestParams, String errorCode, String errorMsg) {
                UserLoginActivity.this.onError(null, null, errorCode, errorMsg);
                ErrorReporter.getInstance().reportPayError(payRequestParams);
            }
        }, AppContext.getContext());
    }

    private void relateCpLogin(PayTicketInfo payTicketInfo) {
        if (payTicketInfo != null) {
            // Builds the request as written: userId as accessToken, ticket as otherUserId,
            // sessionId as thirdParty.
            UserFactoryLoginParams param = new UserFactoryLoginParams.Builder().accessToken(payTicketInfo.getUserId()).otherUserId(payTicketInfo.getTicket()).thirdParty(payTicketInfo.getSessionId()).build();
            UserCenter.getInstance().loginRelate(new ResultCallback<FactoryUserLoginBean>() {
                @Override
                public void onSuccess(FactoryUserLoginBean factoryUserLoginBean) {
                    // Only code "0" succeeds: other_user_id goes to PayManager and the returned
                    // ticket fetches the user info, which arrives in onUserInfo.
                    if ("0".equals(factoryUserLoginBean.getMgtvUserCenterErrorCode())) {
                        PayManager.getInstance().setExtraData(factoryUserLoginBean.getOther_user_id());
                        UserInfoUtil.fetchUserInfoNoSave(factoryUserLoginBean.getTicket(), UserLoginActivity.this, pageFpn);
                    } else {
                        UserReportUtil.reportServerError(factoryUserLoginBean, pageFpn);
                        UserLoginActivity.this.onError(null, factoryUserLoginBean, factoryUserLoginBean.getMgtvUserCenterErrorCode(), factoryUserLoginBean.getMgtvUserCenterErrorMsg());
                    }
                }

                @Override
                public void onError(RequestError requestError, String errorMsg) {
                    Logger.e("UserLoginActivity", "refreshUserInfoInUiThread onFaliure msg=" + errorMsg);
                    UserReportUtil.reportErrorObject(requestError, pageFpn);
                    // A transport failure becomes a report code derived from its error type before
                    // reaching onError.
                    UserLoginActivity.this.onError(requestError, null, ReportCodes.getReportCode(requestError.getErrorType()), errorMsg);
                }
            }, param);
        }
    }
}
