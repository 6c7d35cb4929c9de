/*
 * Builds a fixed grid of nine TitleInView tiles with three rows and four columns: one large header
 * tile first, then eight ordinary tiles. bindVideos later fills the tiles by position from a video
 * list. It stores each model in the view tag so the shared click listener can open the player for
 * it.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * <p>
 * 一加八自定义View
 */
public class OneAddEightView extends BaseGridLayout {
    /**
     * bindVideos only acts when the list size matches the child count, which is this header plus
     * eight tiles.
     */
    private final int totalCount = 9;
    private final int rowCount = 3;
    private final int columnCount = 4;
    private int titleWidth;
    private int titleHeight;
    private int marginSize;

    public OneAddEightView(Context context) {
        super(context);
    }

    public OneAddEightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneAddEightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        loadDimens(context);
        setRowCount(rowCount);
        setColumnCount(columnCount);
        addHeaderTile();
        for (int i = 0; i < totalCount - 1; i++) {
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
        // Returns 2 with the fixed row count of 3.
        return getRowCount() - 1;
    }

    /**
     * 添加大尺寸的TitleInView
     */
    private void addHeaderTile() {
        // Uses the big title size for its stroke area and passes 2, 2 to createLayoutParams, where
        // ordinary tiles pass 1, 1.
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
        // Binds only when the list holds exactly as many entries as there are children, nine; a
        // list of eight or ten leaves every tile unchanged. Null entries are skipped and that tile
        // keeps its previous content.
        if (videoList != null) {
            int videoCount = videoList.size();
            if (videoCount > 0 && videoCount == getChildCount()) {
                for (int i = 0; i < videoCount; i++) {
                    View v = getChildAt(i);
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
            // Reads the model stored by bindVideos; a view without one does nothing.
            Object tag = v.getTag(R.id.channel_page_tag_click);
            if (tag instanceof ChannelVideoModel) {
                ChannelJumpUtils.jumpToVodPlayer((ChannelVideoModel) tag, mContext);
            }
        }
    };
}
