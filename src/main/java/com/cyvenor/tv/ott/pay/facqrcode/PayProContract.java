/*
 * Declares what a pay products page exposes to its presenter: everything in PayView plus setters
 * for the VIP entry, price tips, messages, QR code, item list, progress and loading states.
 */
package com.cyvenor.tv.ott.pay.facqrcode;

import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProPageItemBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;

import java.util.List;

public interface PayProContract {
    /**
     * 刷新用户信息时控制页面的加载进度
     */
    interface PayResultCallback {
        void setProgressVisible(boolean visible);
    }

    /**
     * setProgressVisible is inherited from PayResultCallback and declared again with the same
     * signature, so one implementation serves both.
     */
    interface View extends PayView, PayResultCallback {

        void showVipEntry(VipDynamicEntryBean entryBean);
        void showPriceTips(String tips,int sceneId);
        void showMessage(String message);
        void showQrcode(String code,PayCenterQrcodeBean qrcodeBean);
        void showPayItems(List<PayProPageItemBean> items);
        void setProgressVisible(boolean visible);
        void showLoadingView();
        void hideLoadingView();
        void showFailure();
    }
}
