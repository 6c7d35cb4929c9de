/*
 * Lists a user's unused tickets: each row shows the ticket type, the start and expiry day, and a
 * flag image for tickets whose from value is "2". On top of the base focus handling, focusing a
 * row enlarges it and hides its dimming overlay, and losing focus restores both. The labels for
 * the two known types are read once in the constructor, after the base constructor has set
 * context.
 */
package com.cyvenor.tv.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsBean;

import java.util.List;

public class TicketRemainAdapter extends BaseRecyclerAdapter<TicketRemainAdapter.TicketRemainViewHolder, UserTicketsBean> {

    /**
     * Scale applied to a focused row; 1.13 makes it 13 percent larger.
     */
    private final float focusScale = 1.13f;

    /**
     * Length in milliseconds of the grow and shrink animations.
     */
    private final int animDuration = 100;

    private String universalText, specialText;

    public TicketRemainAdapter(OttPersonalBaseRecyclerview recyclerView, List dataList) {
        super(recyclerView, dataList);
        // context can be used here because the base constructor has already set it.
        universalText = context.getResources().getString(R.string.ott_personal_ticket_universal);
        specialText = context.getResources().getString(R.string.ott_personal_ticket_special);
    }

    @Override
    public TicketRemainViewHolder createItemViewHolder(
            ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    protected void onFocusChanged(View root, boolean hasFocus) {
        super.onFocusChanged(root, hasFocus);

        // Cancelling first stops an animation still running from a quick earlier focus change from
        // fighting the new one.
        root.animate().cancel();
        View noFocusView = root.findViewById(R.id.ott_personal_ticket_remain_item_no_focus_view);
        if (hasFocus) {
            recyclerView.setCurView(root);
            root.animate().cancel();
            root.animate().scaleX(focusScale).scaleY(focusScale).setDuration(animDuration).start();
            // The overlay is shown only on unfocused rows, so the focused row stands out.
            noFocusView.setVisibility(View.GONE);
        } else {
            root.animate().cancel();
            root.animate().scaleX(1.0f).scaleY(1.0f).setDuration(animDuration).start();
            noFocusView.setVisibility(View.VISIBLE);
        }
    }

    public TicketRemainViewHolder inflateItemView(
            ViewGroup parent, int viewType) {
        ScaleRelativeLayout root = (ScaleRelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.ott_personal_ticket_remain_item, parent, false);
        ScaleManager.getInstance().scaleView(root);
        return new TicketRemainViewHolder(root);
    }

    @Override
    public void bindItem(
            TicketRemainViewHolder itemViewHolder, int position) {
        final UserTicketsBean bean = (UserTicketsBean) dataList.get(position);
        if (bean != null) {
            // Each helper sets its view in every branch, so a recycled row never shows the
            // previous ticket's values.
            bindType(bean.getType(), itemViewHolder);
            bindTimes(bean.getCreateTime(), bean.getExpireTime(), itemViewHolder);
            bindFlag(bean.getFrom(), itemViewHolder);
        }
    }

    private void bindType(String type, TicketRemainViewHolder itemViewHolder) {
        if ("1".equals(type)) {
            itemViewHolder.typeText.setText(universalText);
        } else if ("2".equals(type)) {
            itemViewHolder.typeText.setText(specialText);
        } else {
            // Types other than 1 and 2 show an empty label.
            itemViewHolder.typeText.setText("");
        }
    }

    private void bindTimes(
            String createTime, String expireTime, TicketRemainViewHolder itemViewHolder) {
        String getTime = "";
        if (!StringUtils.isStringEmpty(createTime)) {
            // Only the text before the first space is kept, and underscores then become dots, so
            // a_b c shows as a.b; a null or empty time leaves the field blank.
            String[] strs = createTime.split(" ");
            if (strs != null) {
                getTime += strs[0];
            }
        }
        itemViewHolder.getTimeText.setText(getTime.replace("_", "."));
        String expiredTime = "";
        if (!StringUtils.isStringEmpty(expireTime)) {
            String[] strs = expireTime.split(" ");
            if (strs != null) {
                expiredTime += strs[0];
            }
        }
        itemViewHolder.expiredTimeText.setText(expiredTime.replace("_", "."));
    }

    private void bindFlag(String from, TicketRemainViewHolder itemViewHolder) {
        if ("2".equals(from)) {
            itemViewHolder.flagImage
                    .setImageResource(R.drawable.ott_personal_ticket_remain_item_send);
        } else {
            // The image is cleared because rows are reused, and an earlier flag would otherwise
            // stay visible.
            itemViewHolder.flagImage.setImageBitmap(null);
        }
    }

    /**
     * Finds the row's views once at creation; noFocusView has the same id as the overlay that
     * onFocusChanged looks up.
     */
    class TicketRemainViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        View noFocusView;

        TextView titleText;

        ImageView flagImage;

        TextView typeText;

        TextView getTimeText;

        TextView expiredTimeText;

        public TicketRemainViewHolder(View itemView) {
            super(itemView);
            noFocusView = itemView
                    .findViewById(R.id.ott_personal_ticket_remain_item_no_focus_view);
            titleText = (TextView) itemView
                    .findViewById(R.id.ott_personal_ticket_remain_item_tv);
            flagImage = (ImageView) itemView
                    .findViewById(R.id.ott_personal_ticket_remain_item_flag_iv);
            typeText = (TextView) itemView
                    .findViewById(R.id.ott_personal_ticket_remain_item_type_tv);
            getTimeText = (TextView) itemView
                    .findViewById(R.id.ott_personal_ticket_remain_item_get_time_tv);
            expiredTimeText = (TextView) itemView
                    .findViewById(R.id.ott_personal_ticket_remain_item_expired_time_tv);
        }
    }
}
