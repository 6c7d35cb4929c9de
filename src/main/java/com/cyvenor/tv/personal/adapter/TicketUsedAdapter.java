/*
 * Lists used or expired tickets, with no focus animation. Each row shows the status, the start and
 * expiry day, how the ticket was obtained and the exchanged title. bindItem calls one helper per
 * field, and each helper maps a coded string from UserTicketsBean to a string resource or to
 * formatted text, with a fallback resource for unknown codes.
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
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsBean;

import java.util.List;

public class TicketUsedAdapter extends BaseRecyclerAdapter<TicketUsedAdapter.TicketUsedViewHolder, UserTicketsBean> {
    /**
     * Takes a raw List; bindItem casts each element to UserTicketsBean.
     */
    public TicketUsedAdapter(OttPersonalBaseRecyclerview recyclerView, List dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public TicketUsedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public TicketUsedViewHolder inflateItemView(ViewGroup parent, int viewType) {
        ScaleLinearLayout root = (ScaleLinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.ott_personal_ticket_used_item_layout, parent, false);
        // Scaled once when created; reused rows keep that scaling.
        ScaleManager.getInstance().scaleView(root);
        return new TicketUsedViewHolder(root);
    }

    private void bindStatus(String status, TicketUsedViewHolder itemViewHolder) {
        // Status 1 shows the used label and status 2 the expired label; anything else, including
        // null, falls back to the ticked_used_from_null string.
        if ("1".equals(status)) {
            itemViewHolder.statusText.setText(context.getResources()
                    .getString(R.string.ott_personal_ticked_used_status_used));
        } else if ("2".equals(status)) {
            itemViewHolder.statusText.setText(context.getResources()
                    .getString(R.string.ott_personal_ticked_used_status_expired));
        } else {
            itemViewHolder.statusText.setText(R.string.ott_personal_ticked_used_from_null);
        }
    }

    private void bindTimes(
            String createTime, String expireTime, TicketUsedViewHolder itemViewHolder) {
        // Keeps only the text before the first space and turns underscores into dots, so a_b c
        // gives a.b; null or empty input shows an empty string.
        String getTime = "";
        if (!StringUtils.isStringEmpty(createTime)) {
            String[] strs = createTime.split(" ");
            if (strs != null) {
                getTime += strs[0];
            }
        }
        itemViewHolder.createTimeText.setText(getTime.replace("_", "."));
        String expiredTime = "";
        if (!StringUtils.isStringEmpty(expireTime)) {
            String[] strs = expireTime.split(" ");
            if (strs != null) {
                expiredTime += strs[0];
            }
        }
        itemViewHolder.expiredTimeText.setText(expiredTime.replace("_", "."));
    }

    private void bindGetMethod(String from, TicketUsedViewHolder itemViewHolder) {
        // from codes 1, 2 and 3 pick the three source labels; any other value, including null,
        // uses the from_null label.
        if ("1".equals(from)) {
            itemViewHolder.getMethodText.setText(R.string.ott_personal_ticked_used_from_bug);
        } else if ("2".equals(from)) {
            itemViewHolder.getMethodText.setText(R.string.ott_personal_ticked_used_from_send);
        } else if ("3".equals(from)) {
            itemViewHolder.getMethodText.setText(R.string.ott_personal_ticked_used_from_exchange);
        } else {
            itemViewHolder.getMethodText.setText(R.string.ott_personal_ticked_used_from_null);
        }
    }

    @Override
    public void bindItem(TicketUsedViewHolder itemViewHolder, int position) {
        final UserTicketsBean bean = (UserTicketsBean) dataList.get(position);
        if (bean != null) {
            // Every helper writes its view on each call, which keeps recycled rows from showing
            // stale data.
            bindStatus(bean.getStatus(), itemViewHolder);
            bindTimes(bean.getCreateTime(), bean.getExpireTime(), itemViewHolder);
            bindGetMethod(bean.getFrom(), itemViewHolder);
            String changeMovieName = bean.getAssetName();
            // A null or empty asset name means no title was exchanged, and it is shown with the
            // not_exchange label.
            if (StringUtils.isStringEmpty(changeMovieName)) {
                itemViewHolder.changeMovieText.setText(R.string.ott_personal_ticked_used_not_exchange);
            } else {
                itemViewHolder.changeMovieText.setText(changeMovieName);
            }
        }
    }

    /**
     * Caches the five text views of a row at creation.
     */
    class TicketUsedViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        ScaleTextView getMethodText;

        ScaleTextView createTimeText;

        ScaleTextView expiredTimeText;

        ScaleTextView statusText;

        ScaleTextView changeMovieText;

        public TicketUsedViewHolder(View itemView) {
            super(itemView);
            getMethodText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_ticked_uerd_item_getmethod_tv);
            createTimeText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_ticked_uerd_item_create_time_tv);
            expiredTimeText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_ticked_uerd_item_expired_time_tv);
            statusText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_ticked_uerd_item_status_tv);
            changeMovieText =
                    (ScaleTextView) itemView.findViewById(R.id.ott_personal_ticked_uerd_item_change_movie_tv);
        }
    }
}
