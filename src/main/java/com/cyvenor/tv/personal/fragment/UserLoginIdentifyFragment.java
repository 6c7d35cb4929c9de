/*
 * Drives a TV phone login by SMS code. The user enters a number, requests a code, then submits the
 * number and code to a MobileLoginPresenter, which answers through the MobileLoginView callbacks
 * hideLoading, showSmsSent and onResult. initViews must run before initData, because initData
 * writes the last saved phone number into the number field. Input checks and server results both
 * end in the notice text plus a selected highlight on the field at fault, and errorState records
 * which field that was. After a code is sent, a CountDownHandler ticks once per second and keeps
 * the request button disabled for 60 seconds.
 */
package com.cyvenor.tv.personal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleEditText;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.mvp.mobilelogin.MobileLoginContract;
import com.cyvenor.tv.personal.mvp.mobilelogin.MobileLoginPresenter;

import java.lang.ref.WeakReference;

/**
 * 验证码登录的fragment
 *
 */
public class UserLoginIdentifyFragment extends OttPersonalBaseFragment
        implements View.OnClickListener, View.OnFocusChangeListener,
        MobileLoginContract.MobileLoginView {
    private ScaleEditText phoneNumberEdit;
    private ScaleEditText identifyCodeEdit;
    private ScaleButton identifyOkButton;
    private ScaleButton identifyCodeButton;
    private ScaleTextView noticeText;
    private MgtvLoadingView loadingView;
    private View identifyLayout;

    /**
     * Posts message 4096 to itself once per second while a countdown runs; its queued messages are
     * removed and it is set to null in onDestroy.
     */
    private CountDownHandler countDownHandler;

    private final int stateInputError = 1;
    private final int stateIdentifyError = 2;
    /**
     * Seconds left on the request button; counts down from 60 and is put back to 60 when it
     * reaches 0.
     */
    private int countDownSeconds = 60;
    /**
     * Tells which field the current notice refers to: 0 for none, stateInputError for the phone
     * field, stateIdentifyError for the code field.
     */
    private int errorState = 0;

    @Override
    public View createContentView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so root layout attributes that depend on a parent are not
        // applied here.
        return layoutInflater.inflate(R.layout.ott_personal_identify_fragment, null);
    }

    @Override
    public void initData() {
        loginType = "3";
        // Prefills the number that requestIdentifyCode stored on an earlier send, or an empty
        // string when none was saved.
        String mobile = ConfigUtils.getString(null, "lastLoginMobile", "");
        phoneNumberEdit.setText(mobile);
        loginPresenter = new MobileLoginPresenter(this);
    }

    @Override
    public void initViews() {
        identifyOkButton = (ScaleButton) rootView.findViewById(R.id.ott_personal_identify_ok_btn);
        identifyCodeButton = (ScaleButton) rootView.findViewById(R.id.ott_personal_phone_identify_btn);
        phoneNumberEdit = (ScaleEditText) rootView.findViewById(R.id.ott_personal_phone_number_et);
        identifyCodeEdit = (ScaleEditText) rootView.findViewById(R.id.ott_personal_phone_identify_et);
        noticeText = (ScaleTextView) rootView.findViewById(R.id.ott_personal_identify_notice_tv);
        identifyLayout = rootView.findViewById(R.id.ott_personal_login_identify_ll);
        loadingView = (MgtvLoadingView) rootView.findViewById(R.id.ott_personal_login_identify_loading_view);
        // Pressing up on the D-pad while the loading view has focus moves focus to the login item
        // view.
        loadingView.setNextFocusUpId(R.id.ott_personal_identif_login_item);
        identifyOkButton.setOnClickListener(this);
        identifyCodeButton.setOnClickListener(this);
        identifyOkButton.setOnKeyListener(this);
        phoneNumberEdit.setFocusable(true);
        phoneNumberEdit.setFocusableInTouchMode(true);
        identifyCodeEdit.setFocusable(true);
        identifyCodeEdit.setFocusableInTouchMode(true);
        phoneNumberEdit.setOnFocusChangeListener(this);
        identifyCodeEdit.setOnFocusChangeListener(this);
        // Created here so that it exists before any code request can start a countdown.
        countDownHandler = new CountDownHandler(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ott_personal_identify_ok_btn) {
            String phoneNumber = phoneNumberEdit.getText().toString().trim();
            String identifyCode = identifyCodeEdit.getText().toString().trim();
            verifyAndLogin(phoneNumber, identifyCode);

        } else if (id == R.id.ott_personal_phone_identify_btn) {
            String phoneNumber = phoneNumberEdit.getText().toString().trim();
            requestIdentifyCode(phoneNumber);
        }
    }

    /**
     * Checks run in order: empty number, number shorter than 11 characters, then empty code. The
     * first failure shows its message and stops. Only shorter numbers are rejected, so a
     * 12-character number passes.
     */
    private void verifyAndLogin(String phoneNumber, String identifyCode) {

        //判断手机号码是否为空
        if (StringUtils.isStringEmpty(phoneNumber)) {
            showError(getResources().getString(R.string.ott_personal_phone_can_not_null), true, false, stateInputError);
            return;
        }

        //判断手机号码位数
        if (phoneNumber.length() < 11) {
            showError(getResources().getString(R.string.ott_personal_phone_num_not_good), true, false, stateInputError);
            return;
        }

        //判断验证码是否为空
        if (StringUtils.isStringEmpty(identifyCode)) {
            showError(getResources().getString(R.string.ott_personal_identity_can_not_null), false, true, stateIdentifyError);
            return;
        }

        // The form is hidden and the loading view takes focus while the login request runs;
        // onResult reverses both.
        loadingView.show();
        loadingView.requestFocus();
        identifyLayout.setVisibility(View.GONE);
        ((MobileLoginPresenter) loginPresenter).loginByMobileCode(phoneNumber, identifyCode);
    }

    private void requestIdentifyCode(String phoneNumber) {
        //判断手机号码是否为空
        if (StringUtils.isStringEmpty(phoneNumber)) {
            showError(getResources().getString(R.string.ott_personal_phone_can_not_null), true, false, stateInputError);
            return;
        }

        //判断手机号码位数
        if (phoneNumber.length() < 11) {
            showError(getResources().getString(R.string.ott_personal_phone_num_not_good), true, false, stateInputError);
            return;
        }

        if (!identifyCodeButton.isEnabled()) {
            //按钮已经置灰不可点, 属二次点击
            return;
        }

        // Reached only after validation passes, so a bad number never disables the button. Focus
        // moves to the code field so the user can type the code while it is sent.
        identifyCodeEdit.requestFocus();

        // 按钮变为倒计时，设置不可点-反显
        identifyCodeButton.setEnabled(false);

        //将手机号缓存到本地
        ConfigUtils.putValue(null, "lastLoginMobile", phoneNumber);
        ((MobileLoginPresenter) loginPresenter).sendSmsCode(phoneNumber);
    }

    // 处理发送验证码结果
    @Override
    public void hideLoading() {
        // 按钮恢复为正常状态，允许点击
        identifyCodeButton.setEnabled(true);
    }

    /**
     * Hides the notice only when it belongs to the field that gains focus. For example, with
     * errorState 2, focusing the phone field leaves the code error visible. Losing focus clears
     * that field's selected highlight.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.ott_personal_phone_number_et) {
            if (hasFocus) {
                // 获取焦点时隐藏手机号错误提示
                if (errorState == stateInputError) {
                    noticeText.setVisibility(View.INVISIBLE);
                }

                // 将光标位置移到输入框文本的最后
                moveCursorToEnd(phoneNumberEdit);
            } else {
                // 没有焦点光标非选中色
                phoneNumberEdit.setSelected(false);
            }

        } else if (id == R.id.ott_personal_phone_identify_et) {
            if (hasFocus) {
                if (errorState == stateIdentifyError) {
                    noticeText.setVisibility(View.INVISIBLE);
                }
            } else {
                identifyCodeEdit.setSelected(false);
            }
        }
    }

    /**
     * Sets the highlight of both fields in one call, so a new input error replaces whatever
     * highlight an earlier error left.
     */
    private void showError(String errorStr, boolean isPhoneError,
                           boolean isIdentifyError, int statusCode) {
        noticeText.setVisibility(View.VISIBLE);
        noticeText.setText(errorStr);
        phoneNumberEdit.setSelected(isPhoneError);
        identifyCodeEdit.setSelected(isIdentifyError);
        errorState = statusCode;
    }

    @Override
    public void onResult(String code, String msg) {
        // Skips every view update once the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            identifyLayout.setVisibility(View.VISIBLE);
            noticeText.setText(msg);
            noticeText.setVisibility(View.VISIBLE);
            errorState = resolveErrorState(code);
            identifyOkButton.requestFocus();
            loadingView.hide();
        }
    }

    /**
     * Maps a server result code to the field to highlight and returns the matching error state. An
     * empty code and any unlisted code point at the phone field (stateInputError); codes 106, 104,
     * 108 and 117 point at the code field (stateIdentifyError). The local errorState shadows the
     * field, and onResult stores the returned value.
     */
    private int resolveErrorState(String code) {
        int errorState = stateInputError;
        if (StringUtils.isStringEmpty(code)) {
            phoneNumberEdit.setSelected(true);
        } else {
            switch (code) {
                case "106":
                case "104":
                case "108":
                case "117":
                    identifyCodeEdit.setSelected(true);
                    errorState = stateIdentifyError;
                    break;
                default:
                    phoneNumberEdit.setSelected(true);
                    break;
            }
        }
        return errorState;
    }

    // 验证码发送成功，开始倒计时
    @Override
    public void showSmsSent() {
        // Shows the fixed starting label of 60 seconds; countDownSeconds itself changes only in
        // tickCountDown.
        identifyCodeButton.setText(
                String.format(getResources()
                        .getString(R.string.ott_personal_phone_identify_count_down), "60"));

        // Drops any pending tick, so a repeated success does not run two countdowns at the same
        // time.
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.sendEmptyMessageDelayed(4096, 1000);
    }

    /**
     * Each message produces one tick. Starting from 60, the first tick shows 59 and posts the next
     * message. The tick that reaches 0 resets the count to 60, enables the button and restores its
     * normal text without posting again, so after the initial 60 the label runs from 59 down to 1.
     */
    private void tickCountDown() {
        if (countDownSeconds > 0) {
            countDownSeconds--;
            if (countDownSeconds == 0) {
                // 恢复成可发送验证码的状态
                countDownSeconds = 60;
                identifyCodeButton.setEnabled(true);
                identifyCodeButton.setText(
                        getResources()
                                .getText(R.string.ott_personal_phone_identify_btn_text));
            } else {
                identifyCodeButton.setText(
                        String.format(
                                getResources()
                                        .getString(R.string.ott_personal_phone_identify_count_down),
                                countDownSeconds + ""));
                countDownHandler.sendEmptyMessageDelayed(4096, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so none fire after destruction; the null check covers a destroy
        // that happens before initViews.
        if (countDownHandler != null) {
            countDownHandler.removeMessages(4096);
            countDownHandler = null;
        }
    }

    /**
     * Drives the verification code count down once per second.
     */
    static class CountDownHandler extends Handler {
        /**
         * Held weakly so a queued tick does not keep a destroyed fragment in memory; once the
         * reference is cleared, handleMessage returns early.
         */
        private WeakReference<UserLoginIdentifyFragment> fragmentRef;

        public CountDownHandler(UserLoginIdentifyFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserLoginIdentifyFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // 4096 is the only message this handler acts on.
                case 4096:
                    fragment.tickCountDown();
                    break;
                default:
                    break;
            }
        }
    }
}
