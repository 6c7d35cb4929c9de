/*
 * Shows an account-and-password login form next to a QR code for scan login, and one
 * QrLoginPresenter drives both. initData fills the account field with the last saved account and
 * asks the presenter for a QR code. doLogin checks the fields, swaps the form for a loading view,
 * stores the account and calls loginByPassword; onResult brings the form back with a message.
 * errorType and the fields' selected state mark which input the last error was about until focus
 * leaves it. An expired code shows the time-out panel, and its button requests a fresh code.
 */
package com.cyvenor.tv.personal.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleEditText;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.mvp.qrlogin.QrLoginPresenter;
import com.cyvenor.tv.personal.mvp.wechatlogin.WeChatLoginContract;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;

public class UserLoginAccountFragment extends OttPersonalBaseFragment implements View
        .OnClickListener, View.OnFocusChangeListener, WeChatLoginContract.WeChatLoginView {

    private ScaleEditText accountEditText;
    private ScaleEditText passwordEditText;
    private ScaleButton loginButton;
    private ScaleImageView qrCodeImage;
    private ScaleTextView noticeText;
    private MgtvLoadingView loadingView;

    private final int ACCOUNT_ERROR_TYPE = 1;
    private final int PASSWORD_ERROR_TYPE = 2;
    /**
     * Holds ACCOUNT_ERROR_TYPE or PASSWORD_ERROR_TYPE once an error has been shown; 0 means none
     * has been marked yet.
     */
    private int errorType = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ott_personal_account_fragment, null);
    }

    @Override
    public void initViews() {
        accountEditText = (ScaleEditText) rootView.findViewById(R.id.ott_personal_login_account_et);
        passwordEditText = (ScaleEditText) rootView.findViewById(R.id.ott_personal_login_password_et);
        loginButton = (ScaleButton) rootView.findViewById(R.id.ott_personal_login_account_btn);
        qrCodeImage = (ScaleImageView) rootView.findViewById(R.id.ott_personal_login_account_qrcode_iv);
        noticeText = (ScaleTextView) rootView.findViewById(R.id.ott_personal_login_notice_tv);
        loginTimeOutView = rootView.findViewById(R.id.ott_personal_login_time_out_rl);
        timeOutButton = (ScaleButton) rootView.findViewById(R.id.ott_personal_login_time_out_btn);
        loadingView = (MgtvLoadingView) rootView.findViewById(R.id.ott_personal_login_account_loading_view);

        loadingView.setNextFocusUpId(R.id.ott_personal_account_login_item);
        timeOutButton.setNextFocusUpId(R.id.ott_personal_account_login_item);
        accountEditText.setFocusable(true);
        accountEditText.setFocusableInTouchMode(true);
        passwordEditText.setFocusable(true);
        passwordEditText.setFocusableInTouchMode(true);

        // Both fields and the login button share the base class's onKey, so D-pad LEFT and RIGHT
        // there follow the page rules in OttPersonalBaseFragment.
        accountEditText.setOnKeyListener(this);
        passwordEditText.setOnKeyListener(this);
        accountEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnFocusChangeListener(this);
        loginButton.setOnKeyListener(this);
        loginButton.setOnClickListener(this);
        timeOutButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        loginType = "2";
        // Prefills the account that doLogin saved on the last submit. The default is an empty
        // string, so the field starts blank the first time.
        String accountStr = ConfigUtils.getString(null, "lastLoginAccount", "");
        accountEditText.setText(accountStr);
        // The presenter must exist before any click, because doLogin and the time-out click both
        // cast it and call it.
        loginPresenter = new QrLoginPresenter(this);
        ((QrLoginPresenter) loginPresenter).requestQrCode();
    }


    @Override
    public void onResult(String code, String msg) {
        if (getActivity() != null) {
            // Undoes doLogin's hiding: the form comes back with focus on the login button, the
            // loading view goes away, and the message is marked against one field.
            showLoginForm();
            loadingView.hide();
            showErrorNotice(msg, code);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ott_personal_login_account_btn) {
            doLogin();
        } else if (viewId == R.id.ott_personal_login_time_out_btn) {
            // Focus moves to the login button before the panel is hidden, so it lands on a view
            // that stays visible. A new QR code is then requested.
            loginButton.requestFocus();
            loginTimeOutView.setVisibility(View.GONE);
            ((QrLoginPresenter) loginPresenter).requestQrCode();
        }
    }

    private void showErrorNotice(String msg, String errCode) {
        Logger.info("setErrorNotice errCode=" + errCode);
        // errorType and the selected flag choose the field whose next focus gain clears this
        // notice. An empty or null errCode marks the password field.
        noticeText.setVisibility(View.VISIBLE);
        noticeText.setText(msg);
        // 26003 标记账号输入框，其余错误标记密码输入框
        if ("26003".equals(errCode)) {
            errorType = ACCOUNT_ERROR_TYPE;
            accountEditText.setSelected(true);
        } else {
            errorType = PASSWORD_ERROR_TYPE;
            passwordEditText.setSelected(true);
        }
    }

    private void doLogin() {
        String account = accountEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // The empty-account case does the same as showErrorNotice's account branch but without
        // logging. An empty password goes through showErrorNotice with an empty code, which marks
        // the password field.
        if (TextUtils.isEmpty(account)) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(getResources().getString(R.string.ott_personal_account_can_not_null));
            accountEditText.setSelected(true);
            errorType = ACCOUNT_ERROR_TYPE;
        } else if (TextUtils.isEmpty(password)) {
            showErrorNotice(getResources().getString(R.string.ott_personal_password_can_not_null), "");
        } else {
            // The loading view takes focus before the form is hidden. The account is saved before
            // the request, so it is kept even if the login then fails.
            loadingView.show();
            loadingView.requestFocus();
            hideLoginForm();
            ConfigUtils.put(null, "lastLoginAccount", account);
            ((QrLoginPresenter) loginPresenter).loginByPassword(account, password);
        }
    }

    private void showLoginForm() {
        passwordEditText.setVisibility(View.VISIBLE);
        accountEditText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.requestFocus();
    }

    private void hideLoginForm() {
        passwordEditText.setVisibility(View.INVISIBLE);
        accountEditText.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.INVISIBLE);
        // The notice is hidden as well, so an earlier error does not stay visible over the loading
        // view.
        noticeText.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        int viewId = view.getId();
        if (viewId == R.id.ott_personal_login_account_et) {
            if (gainFocus) {
                // Only an error tied to this field hides the notice. errorType is not reset here,
                // so it keeps its value until the next error is shown.
                if (errorType == ACCOUNT_ERROR_TYPE) {
                    noticeText.setVisibility(View.INVISIBLE);
                }
                // With the caret at the end, a RIGHT key here goes straight to the next page in
                // the base onKey.
                moveCursorToEnd(accountEditText);
            } else {
                // Losing focus clears the error highlight set by showErrorNotice or doLogin.
                accountEditText.setSelected(false);
            }
        } else if (viewId == R.id.ott_personal_login_password_et) {
            if (gainFocus) {
                if (errorType == PASSWORD_ERROR_TYPE) {
                    noticeText.setVisibility(View.INVISIBLE);
                }
            } else {
                passwordEditText.setSelected(false);
            }
        }
    }

    @Override
    public void showQrCode(String codeUrl) {
        qrCodeImage.setBackgroundColor(Color.WHITE);
        ImageLoader.showQrCode(qrCodeImage, codeUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(String errorMessage) {
                Logger.error("UserModule", "SetAccountQrCode fail errormsg=" + errorMessage);
                // A failed render is logged and reported as a passport event with timestamp 0 and
                // empty info fields. Success needs no action.
                UserReportUtil.reportPassportEvent("QrConnect", "RenderQRcode", 0L, "", "", "");
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {

            }
        });
        qrCodeImage.requestLayout();
    }

    @Override
    public void showQrExpired() {
        // Once the panel is shown, RIGHT from either field jumps to the time-out button, and its
        // click asks for a new code.
        loginTimeOutView.setVisibility(View.VISIBLE);
    }

}
