/*
 * Builds a fixed vertical stack of three text items, two short ones above one tall one, each as
 * wide as the topic card, and fills them from a list of short-video contents. initView reads
 * scaled sizes and colours once and calls addItemView for each item. bindContents then sets titles
 * and click handlers by index, and recycleItems releases the items' resources. The data passed to
 * bindContents must hold exactly as many entries as there are children, which is three.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleTextView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * 短视频列表控件
 *
 */
public class VideoClipsContentListView extends DrawingOrderLinearLayout {

    /**
     * Every size below is scaled from a dimension resource once in initView and then stays fixed;
     * widths use width scaling and heights use height scaling.
     */
    private int topicWidth;
    private int topicHeight;
    private int smallItemHeight;
    private int bigItemHeight;
    private int itemPadding;
    private int normalBackgroundColor;
    /**
     * A single Drawable instance, passed to every item as its focused background.
     */
    private Drawable focusedBackground;
    private int subTextSize;

    public VideoClipsContentListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        topicWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_video_clips_topic_width);
        topicHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_video_clips_topic_height);
        smallItemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_video_clips_content_list_small_height);
        bigItemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_video_clips_content_list_big_height);
        itemPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_video_clips_content_list_padding);
        normalBackgroundColor = ViewHelper.getColorCompat(context, R.color.sdk_templeteview_bg_normal);
        focusedBackground = ViewHelper.createGradientRoundRectDrawable(context, 0);
        subTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_video_clips_sub_text_size);

        ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(topicWidth, topicHeight);
        setLayoutParams(listParams);
        setOrientation(LinearLayout.VERTICAL);
        // Call order sets position in the stack: indexes 0 and 1 are short, and index 2 is tall
        // and gets no bottom margin.
        addItemView(smallItemHeight, false);
        addItemView(smallItemHeight, false);
        addItemView(bigItemHeight, true);
        // Lets children draw outside the list's bounds and padding instead of being clipped.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void addItemView(int height, boolean isLastItem) {
        SimpleTextView itemView = new SimpleTextView(getContext());
        itemView.setSize(topicWidth, height);

        // Whatever params setSize leaves on the item, they are rebuilt as LinearLayout params so
        // that a bottom margin can be applied.
        ViewGroup.LayoutParams originParams = itemView.getLayoutParams();
        LinearLayout.LayoutParams itemParams;
        if (null == originParams) {
            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            itemParams = new LinearLayout.LayoutParams(originParams);
        }
        if (!isLastItem) {
            // The gap between items reuses the horizontal item padding value.
            itemParams.bottomMargin = itemPadding;
        }
        itemView.setLayoutParams(itemParams);

        // 初始化文字部分
        itemView.setStrokeWidth(0);
        itemView.setTextSize(subTextSize);
        itemView.setPadding(itemPadding, 0, itemPadding, 0);
        itemView.setBackgroundColorNormal(normalBackgroundColor);
        itemView.setBackgroundDrawableFocused(focusedBackground);

        addView(itemView);
    }

    /**
     * 设置数据
     *
     * @param data 数据
     * @param sub  数据来源
     */
    public void bindContents(List<IShortVideoContent> data, final String sub) {
        // A size mismatch, e.g. two contents for three items, binds nothing, so every item keeps
        // its previous title and listener.
        if (null == data || (!(data.size() == getChildCount()))) {
            return;
        }
        for (int i = 0, size = getChildCount(); i < size; i++) {
            final IShortVideoContent content = data.get(i);
            // A null entry leaves only that item unchanged; the others are still bound.
            if (null == content) {
                continue;
            }
            View view = getChildAt(i);
            if (!(view instanceof SimpleTextView)) {
                // Stops at the first child that is not a text item, leaving it and all later
                // children unbound.
                break;
            }
            SimpleTextView itemView = (SimpleTextView) view;
            itemView.setTitle(content.getShowName());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before the jump, using the content and source captured
                    // at bind time.
                    ExposureReporter.getInstance().reportItemClick(content);
                    ChannelJumpUtils.jumpShortVideoContent(content, sub, getContext());
                }
            });
        }
    }

    /**
     * 回收图片缓存
     */
    public void recycleItems() {
        // Only children that are SimpleView instances release their elements; other children are
        // skipped.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof SimpleView) {
                    ((SimpleView) view).releaseElements();
                }
            }
        }
    }
}
