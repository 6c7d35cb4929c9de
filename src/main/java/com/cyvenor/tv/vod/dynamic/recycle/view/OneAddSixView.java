/*
 * Builds a three-row, four-column grid with children in this order: a large TitleInView header,
 * four tiles, a container holding a HistoryListView and a RankEntranceView, then two more tiles.
 * bindVideos maps list positions onto the seven TitleInView children and skips the container.
 * Bound tiles keep their model in a view tag, and the shared listener opens the player from it.
 * The rank entrance opens the ranking page.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.RankEntranceView;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * <p>
 * 一加六自定义View
 */
public class OneAddSixView extends BaseGridLayout {

    private final int rowCount = 3;
    private final int columnCount = 4;

    /**
     * Number of tiles between the header and the entrance container; bindVideos uses it to step
     * over the container.
     */
    private final int middleCount = 4;
    private final int tailCount = 2;
    private int titleWidth;
    private int titleHeight;
    private int marginSize;

    public OneAddSixView(Context context) {
        super(context);
    }

    public OneAddSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneAddSixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        // Resulting child indices: 0 header, 1 to 4 middle tiles, 5 entrance container, 6 and 7
        // tail tiles.
        super.init(context);
        loadDimens(context);
        setRowCount(rowCount);
        setColumnCount(columnCount);

        //头部View
        addBigTile();
        //中间4个Item
        for (int i = 0; i < middleCount; i++) {
            addTile();
        }

        //历史和排行入口
        addEntranceLayout();

        //尾部2个Item
        for (int i = 0; i < tailCount; i++) {
            addTile();
        }
    }

    private void loadDimens(Context context) {
        marginSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_margin);
        titleWidth = ViewDrawUtils.scaleWidthRes(mContext, R.dimen.vod_dynamic_recycler_title_in_big_view_width);
        titleHeight = ViewDrawUtils.scaleHeightRes(mContext, R.dimen.vod_dynamic_recycler_title_in_big_view_height);
    }

    @Override
    protected int getRowEndChildIndex() {
        return getRowCount() - 1;
    }

    /**
     * 观看历史和排行版
     */
    private void addEntranceLayout() {
        // The container lets its children draw outside its bounds, and the HistoryListView fills
        // and updates itself from local history once attached.
        LinearLayout container = new DrawingOrderLinearLayout(mContext);
        container.setClipChildren(false);
        container.setClipToPadding(false);

        HistoryListView historyList = new HistoryListView(mContext);
        container.addView(historyList);

        RankEntranceView rankEntranceView = new RankEntranceView(mContext);
        container.addView(rankEntranceView);
        rankEntranceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ChannelJumpUtils.jumpRanking(mContext);
            }
        });
        // Passes 1, 2 to createLayoutParams, unlike 2, 2 for the header and 1, 1 for tiles.
        LayoutParams layoutParams = createLayoutParams(container, 1, 2, 0, marginSize, 0, marginSize);
        addView(container, layoutParams);
    }

    /**
     * 添加大尺寸的TitleInView
     */
    private void addBigTile() {
        TitleInView view = new TitleInView(mContext);
        view.setStrokeAreaSize(titleWidth, titleHeight);
        LayoutParams params = createLayoutParams(view, 2, 2, 0, marginSize, 0, marginSize);
        addView(view, params);
    }

    /**
     * 添加一个空的View
     */
    private void addTile() {
        TitleInView view = new TitleInView(mContext);
        LayoutParams params = createLayoutParams(view, 1, 1, 0, marginSize, 0, marginSize);
        addView(view, params);
    }

    /**
     * 绑定视频数据
     *
     * @param videoList 视频数据
     */
    public void bindVideos(List<ChannelVideoModel> videoList) {
        if (videoList != null) {
            int videoCount = videoList.size();
            // Unlike the one-plus-eight grid, any non-empty list is bound; positions with no entry
            // keep their tiles unchanged.
            if (videoCount > 0) {
                for (int i = 0; i < videoCount; i++) {
                    //中间有一个历史横条，所以下标越过他
                    int index = i > middleCount ? i + 1 : i;
                    View v = getChildAt(index);
                    ChannelVideoModel model = videoList.get(i);
                    if (null != model && null != v) {
                        v.setTag(R.id.channel_page_tag_click, model);
                        v.setOnClickListener(clickListener);
                        if (v instanceof TitleInView) {
                            TitleInView titleInView = (TitleInView) v;
                            VodPlayUtils.loadViewImage(mContext, titleInView, VodPlayUtils.getOttImage(model));
                            titleInView.setMainTitle(model.getName());
                            titleInView.setSubTitle(model.getSubName());
                            titleInView.setTopTag(model.getRightCorner(),
                                    VodPlayUtils.parseColorSafe(model.getCornerType()));
                        }
                    }
                }
            }
        }
    }

    /**
     * View的点击事件
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object tag = v.getTag(R.id.channel_page_tag_click);
            if (tag instanceof ChannelVideoModel) {
                ChannelJumpUtils.jumpToVodPlayer((ChannelVideoModel) tag, mContext);
            }
        }
    };
}
