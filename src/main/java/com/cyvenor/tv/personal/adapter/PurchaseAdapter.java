/*
 * Fills the purchased-items list. Each row is inflated from a fixed layout, scaled once by
 * ScaleManager, and bound from a UserOrderItemBean with the product name, price, channel name and
 * pay time. Focus handling comes unchanged from BaseRecyclerAdapter.
 */
package com.cyvenor.tv.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderItemBean;

import java.util.List;

/**
 * 已购界面adapter.
 */
public class PurchaseAdapter extends BaseRecyclerAdapter<PurchaseAdapter.PurchaseViewHolder, UserOrderItemBean> {

    /**
     * Takes a raw List; bindItem casts each element to UserOrderItemBean, so any other element
     * type fails there.
     */
    public PurchaseAdapter(OttPersonalBaseRecyclerview recyclerView, List dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public PurchaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public PurchaseViewHolder inflateItemView(ViewGroup parent, int viewType) {
        ScaleLinearLayout root = (ScaleLinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.ott_personal_purchase_item_layout, parent, false);
        // Scaling happens once at inflation, so recycled rows are not scaled again.
        ScaleManager.getInstance().scaleView(root);
        return new PurchaseViewHolder(root);
    }

    @Override
    public void bindItem(PurchaseViewHolder itemViewHolder, int position) {
        final UserOrderItemBean bean = (UserOrderItemBean) dataList.get(position);
        if (bean != null) {
            itemViewHolder.proNameText.setText(bean.getpName());
            itemViewHolder.priceText.setText(bean.getPrice());
            itemViewHolder.payChannelText.setText(bean.getcName());

            String time = bean.getPayTime();
            if (!StringUtils.isStringEmpty(time)) {
                // Underscores become dots for display, so a_b_c shows as a.b.c; null or empty
                // times are passed through unchanged.
                time = time.replace("_", ".");
            }
            itemViewHolder.buyTimeText.setText(time);
        }
    }

    /**
     * Looks up the four text views once, so binding does not search the view tree each time.
     */
    class PurchaseViewHolder extends BaseViewHolder {

        ScaleTextView proNameText;

        ScaleTextView priceText;

        ScaleTextView payChannelText;

        ScaleTextView buyTimeText;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            proNameText = (ScaleTextView) itemView.findViewById(R.id.ott_personal_purchase_item_proname_tv);
            priceText = (ScaleTextView) itemView.findViewById(R.id.ott_personal_purchase_item_price_tv);
            payChannelText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_purchase_item_pay_channel_tv);
            buyTimeText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_purchase_item_buy_time_tv);
        }
    }
}
