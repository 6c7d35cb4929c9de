/*
 * Shows each RankDataBean's ctxt as a focusable PiankuTagView tag, with the remaining menu
 * behaviour coming from BaseMenuAdapter and BaseMenuViewHolder.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.pianku.http.bean.RankDataBean;
import com.cyvenor.tv.pianku.view.PiankuTagView;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;

public class RankTagAdapter extends BaseMenuAdapter<RankDataBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RankTagAdapter(Context context) {
        super(context);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int tep) {
        // Built in code with the application context rather than inflated, and made focusable in
        // touch mode as well so it can also take focus there.
        PiankuTagView piankuTagView = new PiankuTagView(AppContext.getContext());
        piankuTagView.setFocusable(true);
        piankuTagView.setFocusableInTouchMode(true);
        return new RankTagViewHolder(piankuTagView);
    }

    class RankTagViewHolder extends BaseMenuViewHolder<RankDataBean> {
        public RankTagViewHolder(PiankuTagView itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(RankDataBean item) {
            // A null item or empty ctxt clears the text, so a recycled tag does not keep an old
            // label.
            if (item != null && !StringUtils.isEmpty(item.getCtxt())) {
                tagView.setText(item.getCtxt());
            } else {
                tagView.setText("");
            }
        }
    }
}
