/*
 * Shows a module's sub-category tags in a three-column grid, with a trailing "All" cell and no
 * brand header. Tag cells pick one of three display modes from their position and description,
 * then open the tag's destination with a click report. The last cell opens a synthetic tag built
 * in the constructor. getCount always adds one for that cell, and bindItem treats the final
 * position as the "All" cell.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.common.PageBuildTool;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyView;

import java.util.List;

/**
 * 子分类
 */
public class ChannelClassifyAdapter extends BaseChannelAdapter<TagModel> {

    /**
     * Only its channel id is set. It is built once, and every bind of the last cell reuses it.
     */
    private TagModel allTag;
    private String allTitle;
    private int itemWidth;

    public ChannelClassifyAdapter(@NonNull Context context, @NonNull List<TagModel> items, ChannelModuleListBean moduleBean) {
        super(context, items, moduleBean);
        // Turns off the header that the base constructor enables.
        setHeader(false);
        allTag = new TagModel();
        // The synthetic "All" tag reuses the first tag's channel id. A null first entry or an
        // empty list gives an empty id.
        allTag.setChannelid(items.isEmpty() || items.get(0) == null ? "" : items.get(0).getChannelid());
        // Label of the trailing "All" cell, read once from resources.
        allTitle = context.getString(R.string.channel_home_all);

        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_width);
    }

    @Override
    public int getViewType(int position) {
        return 5;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChannelClassifyViewHolder) {
            ChannelClassifyViewHolder classifyViewHolder = (ChannelClassifyViewHolder) holder;
            // Every position before the last is a tag. With 8 tags outside debug mode, getCount is
            // 6: positions 0–4 show the first five tags, position 5 is "All", and the other three
            // tags are not shown.
            if (position < getCount() - 1) {
                final TagModel model = getItem(position);
                if (model == null) {
                    return;
                }

                // Positions 0–2 always use image mode 0, even when the tag has a description.
                // Later tags choose mode 1 or 2 only by whether a description exists.
                if (position < 3) {
                    //前三个显示图片
                    classifyViewHolder.classifyView.setModel(0);
                    classifyViewHolder.classifyView.setImage(PageBuildTool.parseImageList(model.getTagPic()));
                } else if (!StringUtils.isEmpty(model.getDescription())) {
                    //无图，有描述
                    classifyViewHolder.classifyView.setModel(1);
                } else {
                    //无图，无描述
                    classifyViewHolder.classifyView.setModel(2);
                }
                classifyViewHolder.classifyView.setMainTitle(model.getTagName());
                // The subtitle is set even when the description is empty, as in mode 2.
                classifyViewHolder.classifyView.setSubTitle(model.getDescription());
                classifyViewHolder.classifyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExposureReporter.getInstance().reportItemClick(model);
                        ChannelJumpUtils.jumpByTagModel(model, context);
                    }
                });
            } else {
                //全部仅显示文字
                classifyViewHolder.classifyView.setModel(2);
                // The "All" cell sends no click report; it only jumps with the synthetic tag.
                classifyViewHolder.classifyView.setMainTitle(allTitle);
                classifyViewHolder.classifyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpByTagModel(allTag, context);
                    }
                });
            }
        }


    }

    @Override
    public int getCount() {
        int count = 0;
        if (items == null) {
            count = 0;
        } else {
            //调试模式下显示所有，否则最多显示5个，末尾再加一个“全部”
            if (SettingConfigManager.getInstance().isDebugMode()) {
                // This replaces the base row-trimming, so the count need not fill whole rows of
                // three. An empty list gives 1, the "All" cell alone, and 3 tags give 4. The base
                // offsets still treat the trailing part row as the last row.
                count = items.size() + 1;
            } else {
                count = Math.min(items.size(), 5) + 1;
            }
        }
        return count;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    /**
     * Three columns feed both the gap math and the last-row margin, so 6 cells put positions 3–5
     * in the last row.
     */
    @Override
    public int getSpanCount() {
        return 3;
    }

    public static class ChannelClassifyViewHolder extends BaseViewHolder {

        private ChannelClassifyView classifyView;

        public ChannelClassifyViewHolder(ChannelClassifyView channelClassifyView) {
            super(channelClassifyView);
            this.classifyView = channelClassifyView;
        }

        @Override
        public void refresh() {
            loadImage(classifyView);
        }
    }
}
