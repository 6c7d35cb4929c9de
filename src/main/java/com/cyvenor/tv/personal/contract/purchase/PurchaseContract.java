/*
 * Declares the view callback that receives a loaded purchase history list; PurchasePresenter casts
 * its view to this interface to deliver it.
 */
package com.cyvenor.tv.personal.contract.purchase;

import com.cyvenor.tv.personal.contract.BindView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderListBean;

/**
 * 购买历史的契约接口
 */

public interface PurchaseContract {

    interface PurchaseView extends BindView {
        /**
         * 数据加载完成的回调接口
         */
        void onPurchaseDataLoaded(final UserOrderListBean bean);
    }
}
