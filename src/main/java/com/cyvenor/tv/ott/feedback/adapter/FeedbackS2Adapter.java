/*
 * Recycler adapter for the sub-questions of one category, showing a title on each row and a status
 * mark on the row that was clicked last. Clicks pass through a wrapper that setOnItemClickListener
 * installs. The wrapper calls the caller's listener first, then records the position and rebinds
 * all rows so the mark moves. Focus and hover both set the row's views as selected and scale the
 * row up by five percent.
 */
package com.cyvenor.tv.ott.feedback.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.jump.OttFeedbackS2JumpParams;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

public class FeedbackS2Adapter
        extends TvRecyclerAdapter<FeedbackS2Adapter.S2ItemViewHolder, OttFeedbackS2JumpParams.QuestionDetail> {

    /**
     * A value of -1 means no row has been clicked yet, so no mark shows until the first click.
     */
    private int selectedPosition = -1;

    public FeedbackS2Adapter(Context context,
            List<OttFeedbackS2JumpParams.QuestionDetail> items) {
        super(context, items);
    }

    @Override
    public S2ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new S2ItemViewHolder(
                inflater.inflate(R.layout.ott_feedback_feedback_s2_item, parent, false));
    }

    @Override
    protected void onBindItem(S2ItemViewHolder viewHolder, int position) {
        if (items != null && items.size() > position) {
            OttFeedbackS2JumpParams.QuestionDetail item = items.get(position);
            if (item != null) {
                viewHolder.titleView
                        .setText(OttFeedbackUtil.emptyIfBlank(item.getSubType()));
                // Both branches set visibility because holders are reused. Without the else
                // branch, a recycled row could keep an old mark.
                if (position == selectedPosition) {
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.statusView.setVisibility(View.GONE);
                }
            }
        }
    }

    private final class SelectListenerWrapper implements OnItemClickListener {

        private OnItemClickListener listener;

        public SelectListenerWrapper(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onItemClick(int position) {
            if (listener != null) {
                listener.onItemClick(position);
            }
            // A repeated click on the same row skips the refresh. Otherwise every row is rebound,
            // because both the old row and the new row must change.
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setOnItemClickListener(TvRecyclerAdapter.OnItemClickListener listener) {
        // Any listener, including null, is wrapped, so this call must happen once for selection
        // tracking to work.
        super.setOnItemClickListener(new SelectListenerWrapper(listener));
    }

    public class S2ItemViewHolder extends TvViewHolder {

        public ScaleImageView statusView;
        private ScaleTextView titleView;

        public S2ItemViewHolder(View view) {
            super(view);
            statusView = (ScaleImageView) view.findViewById(R.id.ott_feedback_s2_status_siv);
            titleView = (ScaleTextView) view.findViewById(R.id.ott_feedback_s2_title_stv);
        }

        @Override
        public void onItemSelected() {
            // The child views follow focus through their selected state, and the row grows to 105
            // percent over 100 ms.
            statusView.setSelected(true);
            titleView.setSelected(true);
            ViewCompat.animate(itemView).scaleX(1.05f).scaleY(1.05f).setDuration(100).start();
        }

        @Override
        public void onItemUnselected() {
            // Clears the selected state and returns the row to its normal size over the same 100
            // ms.
            statusView.setSelected(false);
            titleView.setSelected(false);
            ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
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
