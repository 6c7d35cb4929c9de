/*
 * Recycler adapter that shows each feedback category as a single title row, using the type name or
 * an empty string when the name is blank. Each holder scales its row up when it gains focus and
 * back down when it loses it, over 100 ms. Hover enter and exit trigger the same animations, so
 * pointer and remote navigation look alike.
 */
package com.cyvenor.tv.ott.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.data.OttFeedbackInfo;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

public class FeedbackS1Adapter
        extends TvRecyclerAdapter<FeedbackS1Adapter.S1ItemViewHolder, OttFeedbackInfo.FeedBackAllListBean> {

    public FeedbackS1Adapter(Context context,
            List<OttFeedbackInfo.FeedBackAllListBean> items) {
        super(context, items);
    }

    @Override
    public S1ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new S1ItemViewHolder(
                inflater.inflate(R.layout.ott_feedback_feedback_s1_item, parent, false));
    }

    protected void onBindItem(S1ItemViewHolder holder, int position) {
        // Skips a null list or a position past the list end. A recycled row in that case keeps
        // whatever text it showed before.
        if (items != null && items.size() > position) {
            OttFeedbackInfo.FeedBackAllListBean item = items.get(position);
            if (item != null) {
                holder.titleView.setText(OttFeedbackUtil.emptyIfBlank(item.getTypeName()));
            }
        }
    }

    public static class S1ItemViewHolder extends TvViewHolder {

        /**
         * The title view is looked up once per holder, so binding does not search the layout each
         * time.
         */
        private ScaleTextView titleView;

        public S1ItemViewHolder(View view) {
            super(view);
            titleView = (ScaleTextView) view.findViewById(R.id.ott_feedback_s1_item_stv);
        }

        @Override
        public void onItemSelected() {
            ViewAnimUtil.scaleFocus(itemView, true, 100);
        }

        @Override
        public void onItemUnselected() {
            ViewAnimUtil.scaleFocus(itemView, false, 100);
        }

        @Override
        public void onHoverEnter() {
            onItemSelected();
        }

        @Override
        public void onHoverExit() {
            onItemUnselected();
        }
    }
}
