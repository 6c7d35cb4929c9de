/*
 * Builds the row of activity entries at the bottom of the membership page. Each call inflates one
 * OttPayActView, adds it to this layout, places it by its index and binds the entry at that index
 * of the bean, then attaches the caller's click and focus listeners.
 */
package com.cyvenor.tv.ott.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.view.element.OttPayActView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;

/**
 * 开通会员页底部的活动入口布局
 */
public class OttPayActRelativeLayout extends ScaleRelativeLayout {

    public OttPayActRelativeLayout(Context context) {
        super(context);
    }

    public OttPayActRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPayActRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建第index个活动入口并加入布局
     */
    public OttPayActView createElementView(int index, VipDynamicEntryBean bean,
                                           View.OnClickListener clickListener,
                                           View.OnFocusChangeListener focusChangeListener) {
        // Inflating against this layout without attaching gives the view layout params of this
        // layout's type; addView then attaches it exactly once.
        OttPayActView actView = (OttPayActView) LayoutInflater.from(getContext())
                .inflate(R.layout.ott_pay_act_view, this, false);
        addView(actView);
        actView.updateLayoutMargin(index);
        // index must be a valid position in the bean's element list, or get fails.
        actView.setActBannerBean(bean.getElements().get(index));
        actView.setOnClickListener(clickListener);
        actView.setOnFocusChangeListener(focusChangeListener);
        return actView;
    }
}
