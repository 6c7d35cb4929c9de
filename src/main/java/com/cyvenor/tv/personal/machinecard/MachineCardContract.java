/*
 * View contract for machine-card binding: receives the bean for a bound card, plus the inherited
 * error callback.
 */
package com.cyvenor.tv.personal.machinecard;

import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardBindBean;

public interface MachineCardContract {
    interface MachineCardView extends ErrorView {
        void onCardBound(MachineCardBindBean machineCardBindBean);
    }
}
