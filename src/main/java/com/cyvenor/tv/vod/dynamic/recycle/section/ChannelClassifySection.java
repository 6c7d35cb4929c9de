/*
 * Lays out a module of tags in three columns plus one extra last cell for the channel's all entry;
 * a click on any cell jumps through ChannelJumpUtils with its TagModel. The first three tags show
 * as picture cards (model 0), later tags as text cards, model 1 with a description and model 2
 * without. Unlike the other sections it turns the header off, keeps every tag instead of trimming
 * to whole rows, and gives every row the big bottom margin.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 频道分类模板
 */
public class ChannelClassifySection extends BaseSection<TagModel> {
    private TagModel allTag;
    private String allText;
    private int itemWidth;


    public ChannelClassifySection(@NonNull Context context, @NonNull List<TagModel> list, ChannelModuleListBean moduleInfo) {
        super(context, list, moduleInfo);
        // Turns off the header that BaseSection's constructor turned on.
        setHeader(false);
        allTag = new TagModel();
        // The list must hold at least one tag: the all entry carries only the first tag's channel
        // id, and an empty list throws here.
        allTag.setChannelid(list.get(0).getChannelid());
        allText = context.getString(R.string.channel_home_all);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_width);
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelClassifyHolder) {
            ChannelClassifyHolder classifyHolder = (ChannelClassifyHolder) holder;
            // The last position is the all cell: with 4 tags getCount is 5, positions 0 to 3 are
            // tags and 4 is the all cell.
            if (position < getCount() - 1) {
                final TagModel tag = getItem(position);
                if (tag != null) {
                    // Positions 0 to 2 fill the first row of three.
                    if (position < 3) {
                        classifyHolder.view.setModel(0);
                        classifyHolder.view.setImage(VodPlayUtils.parseImageVList(tag.getTagPic()));
                    } else {
                        if (!StringUtils.isStringEmpty(tag.getDescription()))
                            classifyHolder.view.setModel(1);
                        else
                            classifyHolder.view.setModel(2);
                    }
                    classifyHolder.view.setMainTitle(tag.getTagName());
                    classifyHolder.view.setSubTitle(tag.getDescription());
                    classifyHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChannelJumpUtils.jumpByTagModel(tag, context);
                        }
                    });
                }

            } else {
                // The all cell uses the same text card as a tag with no description.
                classifyHolder.view.setModel(2);
                classifyHolder.view.setMainTitle(allText);
                classifyHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpByTagModel(allTag, context);
                    }
                });
            }
        }
    }


    // 最后一项为“全部”入口
    @Override
    public int getCount() {
        if (items == null)
            return 0;
        // Adds the all cell and ignores debug mode and row trimming, so the last row may be part
        // filled.
        return items.size() + 1;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        super.getItemOffsets(position, outRect);
        // The column's left margin from BaseSection stays, but every row gets the big bottom
        // margin.
        outRect.bottom = bigBottomMargin;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    private final int spanCount = 3;

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        return 5;
    }

    public static class ChannelClassifyHolder extends BaseViewHolder {

        private ChannelClassifyView view;

        public ChannelClassifyHolder(ChannelClassifyView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void refresh() {
            loadImage(view);
        }
    }
}
