/*
 * Coupon view contract: a BindView that also receives the bean from a successful coupon exchange.
 */
package com.cyvenor.tv.personal.coupon;

import com.cyvenor.tv.personal.contract.BindView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserCouponBean;

public interface UserCouponContract {

    interface UserCouponView extends BindView {
        void onCouponLoaded(UserCouponBean userCouponBean);
    }
}
