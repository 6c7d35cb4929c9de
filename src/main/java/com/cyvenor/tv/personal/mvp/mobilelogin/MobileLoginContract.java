/*
 * Declares the view callbacks an SMS-code login screen needs on top of UserInfoView.
 */
package com.cyvenor.tv.personal.mvp.mobilelogin;

import com.cyvenor.tv.personal.contract.UserInfoView;

/**
 * 手机短信登录
 *
 */
public interface MobileLoginContract {
    interface MobileLoginView extends UserInfoView{
        void showSmsSent();
        void hideLoading();
    }
}
