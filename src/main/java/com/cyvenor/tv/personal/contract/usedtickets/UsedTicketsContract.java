/*
 * Declares the callback through which UsedTicketsPresenter hands a successfully loaded ticket
 * usage record list to its view, after casting the view to this type.
 */
package com.cyvenor.tv.personal.contract.usedtickets;

import com.cyvenor.tv.personal.contract.BindView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;

/**
 * 使用过的奖券的契约接口
 */

public interface UsedTicketsContract {

    interface UsedTicketsView extends BindView {
        /**
         * 奖券使用记录获取成功后的回调
         *
         * @param bean 使用记录 bean
         */
        void onUsedTicketsLoaded(UserTicketsListBean bean);
    }
}
