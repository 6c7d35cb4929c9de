/*
 * Declares the QR display and expiry callbacks that QR login screens add to UserInfoView.
 */
package com.cyvenor.tv.personal.mvp.wechatlogin;

import com.cyvenor.tv.personal.contract.UserInfoView;

/**
 * 微信扫码登录
 *
 */
public interface WeChatLoginContract {
    interface WeChatLoginView extends UserInfoView{
        void showQrCode(String qrUrl);
        void showQrExpired();
    }
}
