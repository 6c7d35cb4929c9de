/*
 * Declares the callback through which RemainTicketsPresenter hands a successfully loaded
 * remaining-tickets list to its view, after casting the view to this type.
 */
package com.cyvenor.tv.personal.contract.remaintickets;

import com.cyvenor.tv.personal.contract.BindView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;

/**
 * 获取剩余奖券的契约接口
 */

public interface RemainTicketsContract {

    interface RemainTicketsView extends BindView {
        /**
         * 获取剩余奖券成功的回调
         *
         * @param bean 剩余奖券bean
         */
        void onRemainTicketsLoaded(UserTicketsListBean bean);
    }
}
