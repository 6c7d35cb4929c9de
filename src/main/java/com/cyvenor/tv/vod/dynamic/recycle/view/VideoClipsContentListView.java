/*
 * Shows a fixed column of three text tiles for short-video items, and a click on a tile opens its
 * item. The tiles are built once at construction: two at the small height with a bottom gap, then
 * one at the big height with no gap, all as wide as the topic. bindContents fills them only when
 * the list has exactly as many items as there are tiles, and release lets each tile free its
 * elements.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleTextView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;

import java.util.List;

/**
 * 短视频视频列表
 */

public class VideoClipsContentListView extends DrawingOrderLinearLayout {

    /**
     * Pixel sizes and colours, read once from resources in initSizes and shared by every tile.
     */
    private int topicWidth;
    private int topicHeight;
    private int smallListHeight;
    private int bigListHeight;
    private int listPadding;
    private int textColor;
    private int highlightColor;
    private int subTextSize;

    public VideoClipsContentListView(Context context) {
        super(context);
        initSizes(context);
    }

    private void initSizes(Context context) {
        topicWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_video_clips_topic_width);
        topicHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_video_clips_topic_height);
        smallListHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_video_clips_content_list_small_height);
        bigListHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_video_clips_content_list_big_height);
        listPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_video_clips_content_list_padding);
        textColor = context.getResources().getColor(R.color.vodplayer_home_video_clips_list_color);
        highlightColor = context.getResources().getColor(R.color.sdk_templeteview_orange);
        subTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_video_clips_sub_text_size);

        setLayoutParams(new ViewGroup.LayoutParams(topicWidth, topicHeight));
        setOrientation(LinearLayout.VERTICAL);

        // Adds exactly three children; bindContents depends on this count, so a list of any other
        // length is ignored.
        addItemView(smallListHeight, false);
        addItemView(smallListHeight, false);
        addItemView(bigListHeight, true);
    }

    private void addItemView(int height, boolean isLast) {
        SimpleTextView simpleView = new SimpleTextView(getContext());
        LayoutParams params = new LayoutParams(topicWidth, height);
        // Only tiles that are not last get the bottom margin, so gaps appear between tiles but not
        // below the last one.
        if (!isLast) {
            params.bottomMargin = listPadding;
        }
        simpleView.setImageWidth(topicWidth);
        simpleView.setImageHeight(height);
        simpleView.setLayoutParams(params);
        simpleView.setStrokeWidth(0);
        simpleView.setTextSize(subTextSize);
        simpleView.setPadding(listPadding, 0, listPadding, 0);

        simpleView.setBackgroundColors(textColor, highlightColor);
        addView(simpleView);
    }

    public void bindContents(List<IShortVideoContent> list, final String source) {
        // A null list or a size other than the child count, for example two items for three tiles,
        // leaves every tile unchanged.
        if (list == null || list.size() != getChildCount()) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final IShortVideoContent content = list.get(i);
            // A null item is skipped, so that tile keeps its earlier title and click listener.
            if (content == null) {
                continue;
            }
            View view = getChildAt(i);
            if (view instanceof SimpleTextView) {
                SimpleTextView simpleView = (SimpleTextView) view;
                simpleView.setTitle(content.getShowName());
                // The listener captures this item and source, and each rebind replaces the
                // previous listener.
                simpleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpShortVideoContent(content, source, VideoClipsContentListView.this.getContext());
                    }
                });
            } else {
                // A child that is not a SimpleTextView stops the binding, leaving the later tiles
                // unchanged.
                return;
            }
        }
    }

    public void release() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = this.getChildAt(i);
                // Only children that are SimpleView instances have their elements released.
                if (view instanceof SimpleView) {
                    SimpleView simpleView = (SimpleView) view;
                    simpleView.releaseElements();
                }
            }
        }
    }
}
