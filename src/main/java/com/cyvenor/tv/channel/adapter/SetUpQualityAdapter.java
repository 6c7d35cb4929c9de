/*
 * Extends option rows with a trailing VIP icon for options whose names are listed.
 */
package com.cyvenor.tv.channel.adapter;

import android.content.Context;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.SetUpItemModel;

import java.util.List;

/**
 * 清晰度选项: vipNames 中的清晰度带 VIP 标识.
 */
public class SetUpQualityAdapter extends SetUpAdapter {

    private List<String> vipNames;

    public SetUpQualityAdapter(Context context, List<SetUpItemModel> list) {
        super(context, list);
    }

    /**
     * Does not rebind; rows already shown keep their icon until they are bound again.
     */
    public void setVipNames(List<String> vipNames) {
        this.vipNames = vipNames;
    }

    @Override
    protected void onBindItem(TextItemHolder holder, int position) {
        super.onBindItem(holder, position);
        boolean isVip = vipNames != null && vipNames.contains(items.get(position).getName());
        // Zero clears the drawable, so a recycled VIP row loses its icon; matching is by exact
        // name.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isVip ? R.drawable.sdk_tempview_vip_icon : 0, 0);
    }
}
