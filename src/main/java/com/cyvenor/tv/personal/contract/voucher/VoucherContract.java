/*
 * Declares the callback through which VoucherPresenter delivers a loaded voucher list to its view,
 * after casting the view to this type.
 */
package com.cyvenor.tv.personal.contract.voucher;

import com.cyvenor.tv.personal.contract.BindView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherListBean;

/**
 * 代金券的契约接口
 */

public interface VoucherContract {

    interface VoucherView extends BindView {
        /**
         * 数据加载完成的回调接口
         */
        void onVoucherListLoaded(final UserVoucherListBean bean);
    }
}
