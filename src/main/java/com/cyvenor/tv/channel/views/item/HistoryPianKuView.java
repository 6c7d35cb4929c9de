/*
 * Lays out a grid set to one row and four columns holding a row with the watch-history column and
 * a rank entrance, followed by two picture tiles that bindVideos fills. The rank entrance opens
 * the ranking page in mode 1, or, when the server-side hot-activity mode is on and recommendation
 * data has arrived, shows the activity image and opens the activity page in mode 2. Recommendation
 * data arrives through a callback registered with RecommendProvider while attached, and each new
 * data instance triggers refreshRankEntrance. bindVideos also refreshes the entrance after binding
 * the tiles.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.RecommendContentDatas;
import com.cyvenor.tv.channel.data.provider.RecommendProvider;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.sdk.templateview.item.RankEntranceView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.util.List;

/**
 * 历史播放一拖n布局
 */
public class HistoryPianKuView extends BaseGridLayout {
    //头部入口
    private RankEntranceView rankEntranceView;
    //推荐数据
    private RecommendContentDatas recommendData;
    //数据变动监听
    private RecommendProvider.RecommendCallback dataListener = new RecommendProvider.RecommendCallback() {
        @Override
        public void onRecommendLoaded(RecommendContentDatas recommendContentDatas) {
            // Null data or the same instance already held is ignored, so a repeated delivery does
            // not reload the activity image.
            if (recommendContentDatas != null && recommendContentDatas != recommendData) {
                recommendData = recommendContentDatas;
                refreshRankEntrance();
            }
        }

        @Override
        public void onRecommendChanged(RecommendContentDatas recommendContentDatas) {
            if (recommendContentDatas != null && recommendContentDatas != recommendData) {
                recommendData = recommendContentDatas;
                refreshRankEntrance();
            }
        }
    };
    //网格之间间隔
    private int gridMargin;
    //网格内边距
    private int gridPadding;

    public HistoryPianKuView(Context context) {
        super(context);
    }

    public HistoryPianKuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryPianKuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Order matters: applyLayoutMargins reads gridPadding set by initDimens, and the rank row
        // is added first so it is child 0, which bindVideos relies on when it addresses the tiles
        // as children 1 and 2.
        super.initView(context);

        initDimens(context);
        applyLayoutMargins();

        //设置行数和列数
        setRowCount(1);
        setColumnCount(4);

        //添加历史记录和榜单
        addRankRow();

        //添加两个片库小节点
        for (int i = 0; i < 2; i++) {
            addTitleItem();
        }
    }

    private void initDimens(Context context) {
        gridMargin = ViewDrawUtils.scaleWidthRes(context,R.dimen.channel_home_one_plus_n_margin);
        gridPadding = ViewDrawUtils.scaleWidthRes(this.context,R.dimen.channel_home_recycler_view_padding_l);
    }

    //修复布局样式
    private void applyLayoutMargins() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        MarginLayoutParams lp = new MarginLayoutParams(layoutParams);
        // Negative margins equal to the padding, e.g. 40 and -40, extend the view's bounds by
        // gridPadding on every side while its content stays where it would be without padding.
        lp.setMargins(-gridPadding, -gridPadding, -gridPadding, -gridPadding);
        setLayoutParams(lp);
        setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
    }

    //添加历史记录和榜单
    private void addRankRow() {
        LinearLayout rankRow = new DrawingOrderLinearLayout(this.context);
        // Children of the row may draw outside its bounds.
        rankRow.setClipChildren(false);
        rankRow.setClipToPadding(false);
        //添加历史记录入口
        HistoryListView historyView = new HistoryListView(this.context);
        rankRow.addView(historyView);
        //添加榜单入口
        RankEntranceView itemView = new RankEntranceView(this.context);
        rankRow.addView(itemView);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at click time; any mode other than 1 or 2 makes the click do
                // nothing, and the activity URI is null when no recommendation data has arrived.
                if (rankEntranceView != null) {
                    if (1 == rankEntranceView.getMode()) {
                        //跳到榜单
                        ChannelJumpUtils.jumpRanking(HistoryPianKuView.this.context);
                    } else if (2 == rankEntranceView.getMode()) {
                        //跳到热门活动
                        String uri = null;
                        if (recommendData != null) {
                            uri = recommendData.getUri();
                        }
                        ChannelJumpUtils.jumpHotActivity(HistoryPianKuView.this.context, uri);
                    }
                }
            }
        });
        // Assigned after the click listener is set; the listener checks for null before use.
        rankEntranceView = itemView;
        addView(rankRow, createLayoutParams(rankRow, 1, 2, 0, gridMargin, 0, gridMargin));
    }

    //添加片库小节点
    private void addTitleItem() {
        TitleInView itemView = new TitleInView(context);
        addView(itemView, createLayoutParams(itemView, 1, 1, 0, gridMargin, 0, gridMargin));
    }

    /**
     * 绑定片库小节点
     */
    public void bindVideos(List<ChannelVideoModel> videoList) {
        // Exactly two videos are required; any other count leaves the tiles and the rank entrance
        // unchanged.
        if (videoList == null || videoList.size() <= 0) {
            return;
        }

        int size = videoList.size();
        if (size != 2) {
            return;
        }

        for (int i = 0; i < size; i++) {
            // The offset skips the rank row at child 0.
            View itemView = getChildAt(i + 1);
            final ChannelVideoModel model = videoList.get(i);
            if (model == null || itemView == null) {
                continue;
            }
            // The model is stored as a tag so the shared itemClickListener can read it back.
            itemView.setTag(R.id.channel_page_tag_click, model);
            itemView.setOnClickListener(itemClickListener);
            if (itemView instanceof TitleInView) {
                TitleInView titleInView = (TitleInView) itemView;
                ChannelDataUtils.bindTemplate(context, titleInView, ChannelDataUtils.getPrimaryImageUrl(model));
                titleInView.setMainTitle(model.getName());
                titleInView.setSubTitle(model.getSubName());
                //角标解析
                titleInView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
            }
        }

        //更新推荐位
        refreshRankEntrance();
    }

    //刷新推荐位
    private void refreshRankEntrance() {
        if (rankEntranceView == null) {
            return;
        }
        // Both data and the config flag are required for mode 2; otherwise the entrance is set
        // back to mode 1, even if it was in mode 2 before.
        if (recommendData != null && ServerSideConfigs.isHotActivityEntranceMode()) {
            rankEntranceView.setModel(2);
            String imageUrl;
            // imgurl1 is preferred and imgurl2 is the fallback when it is empty; if both are empty
            // only an error is logged and mode 2 stays set without an image.
            if (StringUtils.isStringEmpty(recommendData.getImgurl1())) {
                imageUrl = recommendData.getImgurl2();
            } else {
                imageUrl = recommendData.getImgurl1();
            }
            if (StringUtils.isStringEmpty(imageUrl)) {
                Logger.e("ChannelModule", "hot activity imageUrl is null !");
            } else {
                ViewTarget<SimpleView, Drawable> loadTarget = new ViewTarget<SimpleView, Drawable>(rankEntranceView) {
                    @Override
                    protected void onResourceReady(@Nullable Drawable resource) {
                        // Once loaded, the title is cleared and the same drawable serves as
                        // placeholder and background.
                        if (rankEntranceView != null && resource != null) {
                            rankEntranceView.setTitle("");
                            rankEntranceView.setPlaceDrawable(resource);
                            rankEntranceView.setBackgroundImage(resource);
                        }
                    }
                };
                // An IllegalArgumentException from the loader is printed and dropped; the entrance
                // stays in mode 2.
                try {
                    ImageLoader.getInstance().loadIntoTarget(context, imageUrl, loadTarget,
                            rankEntranceView.getImageWidth(), rankEntranceView.getImageHeight());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            rankEntranceView.setModel(1);
        }
    }

    //小节点的点击事件
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.channel_page_tag_click);
            if (tag instanceof ChannelVideoModel) {
                ChannelVideoModel model = (ChannelVideoModel) tag;
                // 数据统计
                ExposureReporter.getInstance().reportItemClick(model);
                ChannelJumpUtils.jumpToVodPlayer(model, HistoryPianKuView.this.context);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //添加数据变动监听
        if (ServerSideConfigs.isHotActivityEntranceMode()) {
            RecommendProvider.getInstance().setCallback(dataListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //删除数据变动监听
        if (ServerSideConfigs.isHotActivityEntranceMode()) {
            RecommendProvider.getInstance().clearCallback();
        }
    }
}
