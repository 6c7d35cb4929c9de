/*
 * Base for the personal-center pages. onCreate fixes the setup order: layout, an optional loading
 * overlay, initViews, page background, initData and, in touch mode, a sized back button with a
 * shifted title. Subclasses assign presenter and the pageFpn/pageFpid pair in initData. finish
 * detaches the presenter, while onPause and reportPageDuration send the pair. Login checks go
 * through ensureLoginOrJump and jumpToLoginWithOptions, which may finish the page. Request
 * failures go through onError and onFailed, whose dialogs end in finish or a login jump.
 */
package com.cyvenor.tv.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.error.LoginErrorDialog;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

/**
 * 模块activity通用基类
 */
public abstract class OttPersonalBaseActivity extends TVBaseFragmentActivity {

    private static final String TAG = "OttPersonalBaseActivity";

    /**
     * Set only by ensureLoginOrJump; null afterwards means a login jump was started and the page
     * is finishing, so subclasses check it before loading anything.
     */
    protected UserInfo userInfo;
    /**
     * Created by subclasses in initData and reused across reloads; finish detaches it and sets it
     * back to null.
     */
    protected BasePresenter presenter;
    /**
     * Null unless the user was logged in or this is the login page when onCreate ran; showLoading
     * and hideLoading then do nothing.
     */
    protected MgtvLoadingView loadingView;
    /**
     * Page name and id, null until a subclass sets them in initData; onPause and
     * reportPageDuration send them as they are.
     */
    protected String pageFpid;
    protected String pageFpn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses return their layout resource here. It must be set before initViews,
        // which looks up views in this layout.
        setContentView(getLayoutId());
        // 已登录或当前为登录页时才添加加载框
        if (AdapterUserPayManager.getInstance().isLoggedIn() || this instanceof UserLoginActivity) {
            initLoadingView();
        }
        initViews();
        setPageBackground(getResources()
                .getColor(R.color.ott_personal_bg_color));
        // Runs last, since subclasses use the views found in initViews. It may start a login
        // jump that finishes the page.
        initData();
        // In touch mode a back button of the scaled size is added over the page, and the title is
        // moved right by a scaled margin so the button does not cover it.
        if (FeatureFlags.isTouchModeEnabled()) {
            setBackIconLayout(ScaleManager.getInstance().scaleWidth(getResources()
                            .getDimensionPixelOffset(R.dimen.ott_personal_backicon_layout_width)),
                    ScaleManager.getInstance().scaleHeight(getResources()
                            .getDimensionPixelOffset(R.dimen.ott_personal_backicon_layout_height)));
            ViewHelper.bindBackButton(this, 0.6f);
            setTitleLeftMargin(ScaleManager.getInstance().scaleWidth(getResources()
                    .getDimensionPixelOffset(R.dimen.ott_personal_show_backicon_title_margin_left)));
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Called from onCreate after initViews. Subclasses may call it again when a new intent
     * arrives.
     */
    protected abstract void initData();

    /**
     * 确保已登录，否则跳转到登录页
     *
     * @param loginSucTarget 登录成功后跳转的位置
     */
    protected void ensureLoginOrJump(String loginSucTarget) {
        // Reads the stored user; a null result opens login with isLogin false, and that call
        // finishes this page. finish does not stop this method, so callers must still check
        // userInfo.
        userInfo = UserInfoDao.getInstance().getUserInfo();
        if (userInfo == null) {
            jumpToLogin(loginSucTarget, false);
        }
    }

    /**
     * 跳转到登录界面
     *
     * @param loginSucTarget 跳转页面标识:登录成功后跳转到该页
     * @param isLogin        是否已登录账户
     */
    protected void jumpToLogin(String loginSucTarget, boolean isLogin) {
        jumpToLoginWithOptions(loginSucTarget, isLogin, true, false);
    }

    /**
     * 跳转到登录界面
     *
     * @param loginSucTarget   跳转页面标识:登录成功后跳转到该页
     * @param isLogin          是否已登录账户
     * @param needFinish       跳转登录页后，是否关闭当前页
     * @param flagFacLoginSuc  传给登录页的厂商登录刷新标记
     */
    protected void jumpToLoginWithOptions(String loginSucTarget, boolean isLogin,
                                          boolean needFinish, boolean flagFacLoginSuc) {
        // Stores isLogin as the login-expired flag before broadcasting and opening the login page;
        // jumpToLogin always passes needFinish true and flagFacLoginSuc false.
        UserInfoDao.getInstance().setLoginExpired(isLogin);
        ErrorMapper.sendLoginBroadcast(AppContext.getContext(), null);
        UserLoginJumpParams userLoginJumpParams = new UserLoginJumpParams();
        userLoginJumpParams.setLoginSucTarget(loginSucTarget);
        // Forwards this page's own page_jump_params extra, so the login page receives the
        // parameters this page was opened with.
        userLoginJumpParams.setData(getPageJumpData());
        userLoginJumpParams.setFlagFacLoginRefresh(flagFacLoginSuc);
        PageJumper.openUserLogin(userLoginJumpParams);
        // Of the callers here, only the onCancel path in onFailed passes false and keeps this page
        // open.
        if (needFinish) {
            finish();
        }
    }

    /**
     * 获取当前页面收到的跳转参数, 传给登录页
     * @return 返回登录页传递的参数
     */
    private String getPageJumpData() {
        // Gives an empty string only when there is no intent; an intent without the extra yields
        // null.
        return getIntent() != null
                ? getIntent().getStringExtra("page_jump_params") : "";
    }

    /**
     * 添加加载view
     */
    private void initLoadingView() {
        // Starts hidden and unfocusable so D-pad focus never lands on it; it is added to the
        // content frame after setContentView, so it draws above the page layout.
        loadingView = new MgtvLoadingView(this);
        loadingView.setVisibility(View.GONE);
        loadingView.setFocusable(false);
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(
                loadingView);
    }

    /**
     * 添加返回按钮布局并设置其大小
     * @param width 控件宽度
     * @param height 控件高度
     */
    protected void setBackIconLayout(int width,  int height) {
        // Does nothing if the content frame is missing.
        ViewGroup content =
                getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent, so the XML size is dropped; addView then gives it default
            // params, whose width and height are replaced here.
            View backView = inflater.inflate(R.layout.ott_personal_back_layout, null);
            content.addView(backView);
            ViewGroup.LayoutParams params = backView.getLayoutParams();
            params.width = width;
            params.height = height;
            backView.setLayoutParams(params);
        }
    }

    /**
     * 调整标题的左边距
     * @param marginLeft 左边距
     */
    protected void setTitleLeftMargin(int marginLeft) {
        View titleLayout = findViewById(R.id.ott_personal_title_layout);
        // The margin is applied only when the title sits in a RelativeLayout; any other parent
        // leaves it unchanged.
        if (titleLayout != null
                && titleLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout
                    .getLayoutParams();
            params.leftMargin = marginLeft;
            titleLayout.setLayoutParams(params);
        }
    }

    /**
     * Colors the content frame behind the page layout; onCreate calls it with the module
     * background after initViews.
     */
    protected void setPageBackground(int color) {
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .setBackgroundColor(color);
    }

    /**
     * 展示load等待界面
     */
    protected void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * 隐藏等待界面
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Prefers the RequestError over the bean when both are given; with both null it returns null
     * and the dialog gets no jump object. Request parameters are attached only when the method
     * field it copies reads POST in any letter case.
     */
    private ErrorDialog.ErrorJumpObject buildErrorJumpObject(RequestError error, UserCenterBaseBean bean) {
        ErrorDialog.ErrorJumpObject jumpObject = null;
        if (error != null || bean != null) {
            jumpObject = new ErrorDialog.ErrorJumpObject();
            if (error != null) {
                jumpObject.setRequestMethod(error.getErrorMessage());
                jumpObject.setServerUrl(error.getUrl());
                if ("POST".equalsIgnoreCase(error.getErrorMessage())) {
                    jumpObject.setRequestParameters(error.getParameter());
                }
            } else {
                jumpObject.setRequestMethod(bean.getMgtvUserCenterRequestMethod());
                jumpObject.setServerUrl(bean.getReportRequestUrl());
                if ("POST".equalsIgnoreCase(bean.getMgtvUserCenterRequestMethod())) {
                    jumpObject.setRequestParameters(bean.getBaseParameter());
                }
            }
            Logger.i(TAG, "getErrorJumpObject " + jumpObject.getServerUrl());
        }
        return jumpObject;
    }

    /**
     * 用于popup错误页面展示的方法
     *
     * @param error     错误返回
     * @param errorCode 错误ErrCode
     * @param errorMsg  错误描述
     */
    public void onError(RequestError error, UserCenterBaseBean bean, String errorCode, String errorMsg) {
        // Skipped while the page is finishing, so a late response does not open a dialog on a
        // closing page.
        if (!isFinishing()) {
            Logger.i(TAG, "showErrorMsg errorCode=" + errorCode);
            hideLoading();
            ErrorDialog dialog = new ErrorDialog(this, errorCode, errorMsg);
            dialog.setJumpObject(buildErrorJumpObject(error, bean));
            // Either button or a cancel closes the page, so an error shown here always ends it.
            dialog.setCallback(new CommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    finish();
                }

                @Override
                public void onNegativeClick() {
                    finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
        // Setting presenter to null makes any later finish call skip the detach.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.finish();
    }

    @Override
    protected void reportPageDuration(long secondTime, boolean responseByKey) {
        // Reports with the name and id set in initData; both are null if initData never got a
        // user.
        UserReportUtil.reportDispatchEvent(pageFpn, pageFpid, secondTime, responseByKey);
    }

    /**
     * 交给PayManager处理用户信息，未处理时弹出重新登录提示
     *
     * @param jumpSource    登录提示框显示的文本
     * @param jumpSourceTwo 登录成功后跳转的页面标识
     */
    public void onFailed(String jumpSource, final String jumpSourceTwo) {
        // The pay manager gets the callback, this page, empty jump params and the target. A true
        // result means it took over, and login is marked expired. Its callbacks then lead to one
        // of three outcomes: onAction opens the login dialog with the target it supplies, onCancel
        // opens login without finishing and with the refresh flag set, and onOrderResult shows the
        // error dialog and reports the request. A false result opens the login dialog directly.
        if (PayManager.getInstance().startPayFromActivity(new PayCallback() {
            @Override
            public void onAction(PageJumpParams pageJumpParams, String jumpTarget) {
                Logger.i(TAG, "onNeedFacAccountLogin");
                showLoginDialog(jumpSource, jumpTarget);
            }

            @Override
            public void onCancel() {
                Logger.i(TAG, "onMgtvUserInfoNeedRefresh");
                jumpToLoginWithOptions(jumpSourceTwo, false, false, true);
            }

            @Override
            public void onOrderResult(PayRequestParams payRequestParams,
                                      String errorCode, String errorMsg) {
                Logger.e(TAG, "onUserInfoExpired errorCode=" + errorCode + "--errorMsg=" + errorMsg);
                onError(null, null, errorCode, errorMsg);
                ErrorReporter.getInstance().reportPayError(payRequestParams);
            }
        }, this, new PageJumpParams(), jumpSourceTwo)) {
            UserInfoDao.getInstance().setLoginExpired(true);
        } else {
            showLoginDialog(jumpSource, jumpSourceTwo);
        }
    }


    /**
     * 弹出登录确认框并引导已登录的用户重新登录
     * @param title 提示文本
     * @param jumpSourceTwo 登录成功后跳转的页面标识
     */
    protected void showLoginDialog(String title, final String jumpSourceTwo) {
        // Skipped while finishing. Confirming calls jumpToLogin with isLogin true, which marks the
        // login expired and closes this page; declining just closes it.
        if (!isFinishing()) {
            hideLoading();
            LoginErrorDialog loginErrorDialog = new LoginErrorDialog(OttPersonalBaseActivity.this,
                    "",
                    title,
                    new CommonDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveClick() {
                            jumpToLogin(jumpSourceTwo, true);
                        }

                        @Override
                        public void onNegativeClick() {
                            finish();
                        }
                    });
            loginErrorDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On each pause, sends a navigate event carrying this page's name and id.
        DeviceInfo.EventMessage.NavigateRequestBuilder requestBuilder =
                new DeviceInfo.EventMessage.NavigateRequestBuilder();
        requestBuilder.setFpn(pageFpn);
        requestBuilder.setFpid(pageFpid);
        navigate(requestBuilder.build());
    }
}
