/*
 * One pager page of feedback categories, shown as a grid of four columns built from the list
 * passed in the fragment arguments. Clicking an item opens the S2 feedback page. newInstance
 * stores the Bundle, and createContentView reads the list under the key "OttFeedbackS1Activity"
 * before initRecyclerView builds the grid with spacing and registers the fragment as the click
 * listener. onItemClick checks the position, builds OttFeedbackS2JumpParams from the item's type
 * name, id and question details, and jumps.
 */
package com.cyvenor.tv.ott.feedback.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.fragment.BaseFragment;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.adapter.FeedbackS1Adapter;
import com.cyvenor.tv.ott.feedback.data.OttFeedbackInfo;
import com.cyvenor.tv.ott.feedback.jump.OttFeedbackJumperUtil;
import com.cyvenor.tv.ott.feedback.jump.OttFeedbackS2JumpParams;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;
import com.cyvenor.tv.sdk.recyclerview.GridSpacingItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

import java.util.ArrayList;

public class OttFeedbackS1Fragment extends BaseFragment implements TvRecyclerAdapter.OnItemClickListener {

    /**
     * Used for both the grid layout manager and the spacing decoration, so the spacing matches the
     * column count.
     */
    private final int spanCount = 4;
    private TvRecyclerView recyclerView;

    private Context context;
    /**
     * Stays null when no arguments are set; the adapter then gets null, and onItemClick checks for
     * it.
     */
    private ArrayList<OttFeedbackInfo.FeedBackAllListBean> feedbackList;

    public static OttFeedbackS1Fragment newInstance(final Bundle args) {
        OttFeedbackS1Fragment fragment = new OttFeedbackS1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            feedbackList = bundle.getParcelableArrayList("OttFeedbackS1Activity");
        }
        // Stored for the adapter, the layout manager and the page jump in onItemClick.
        context = getActivity();
        View contentView = inflater.inflate(R.layout.ott_feedback_fragment_feedback_s1, container, false);
        initRecyclerView(contentView);
        return contentView;
    }

    private void initRecyclerView(final View contentView) {
        recyclerView = (TvRecyclerView) contentView.findViewById(R.id.ott_feedback_fragment_trv);

        TvGridLayoutManager gridLayoutManager = new TvGridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        FeedbackS1Adapter adapter = new FeedbackS1Adapter(context, feedbackList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                context.getResources().getDimensionPixelOffset(R.dimen.ott_feedback_s1_item_padding),
                false));
    }

    @Override
    public void onItemClick(final int position) {
        // Ignores clicks when the list is missing or empty, or when the position is out of range;
        // with 5 items only positions 0 to 4 go on.
        if (feedbackList == null || feedbackList.size() <= 0 || position < 0
                || position >= feedbackList.size()) {
            return;
        }

        OttFeedbackInfo.FeedBackAllListBean bean = feedbackList.get(position);
        if (bean == null) {
            return;
        }

        OttFeedbackS2JumpParams params = new OttFeedbackS2JumpParams();
        params.setFeedbackType(bean.getTypeName());
        params.setFeedbackId(bean.getFeedBackId());
        // The item's question details are converted by OttFeedbackUtil before they are placed in
        // the jump params.
        params.setQuestionDetailList(OttFeedbackUtil.toQuestionDetails(bean));
        OttFeedbackJumperUtil.gotoOttFeedbackS2Page(params, context);
    }
}
