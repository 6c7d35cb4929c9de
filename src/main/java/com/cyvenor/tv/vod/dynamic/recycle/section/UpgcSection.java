/*
 * Fills a four-span row of user-uploaded video items from ChannelVideoModel data, with view type
 * 9. The constructor passes data and head info to BaseSection and resolves the shared horizontal
 * width once. bindItem loads the OTT image into the holder's UPGCView and sets a click that opens
 * the VOD player. It then fills the main title, the subtitle and the corner text with its mapped
 * colour, and attaches a user icon bitmap decoded from resources. UpgcHolder.refresh reloads only
 * the image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.UPGCView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class UpgcSection extends BaseSection<ChannelVideoModel> {
    /**
     * Returned unchanged by getSpanCount.
     */
    private final int spanCount = 4;
    private int width;

    public UpgcSection(@NonNull Context context, @NonNull List<ChannelVideoModel> data,
                       ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Same width dimension as HorTitleSection and HorNewTitleSection.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A null model leaves the holder untouched, so earlier texts, icon and listener remain.
        final ChannelVideoModel model = getItem(position);
        if (model != null) {
            // Other holder types pass through without effect, so view type 9 must map to an
            // UpgcHolder.
            if (holder instanceof UpgcHolder) {
                UpgcHolder upgcHolder = (UpgcHolder) holder;
                VodPlayUtils.loadViewImage(context, upgcHolder.upgcView, VodPlayUtils.getOttImage(model));
                // Set again on every bind so the click matches the model now shown.
                upgcHolder.upgcView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
                upgcHolder.upgcView.setMainTitle(model.getName());
                upgcHolder.upgcView.setSubTitle(model.getSubName());
                // The corner type is mapped through parseColorSafe, while the corner text is
                // passed as given.
                upgcHolder.upgcView.setTopTag(model.getRightCorner(),
                        VodPlayUtils.parseColorSafe(model.getCornerType()));
                // decodeResource produces a bitmap on every bind rather than reusing one, and the
                // same icon is set for every item regardless of the model.
                upgcHolder.upgcView.setTagBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.channel_upgc_user_icon));
            }
        }
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // The same for all positions.
        return 9;
    }

    public static class UpgcHolder extends BaseViewHolder {
        private UPGCView upgcView;

        public UpgcHolder(UPGCView itemView) {
            super(itemView);
            this.upgcView = itemView;
        }

        @Override
        public void refresh() {
            // Only the image is reloaded, through the base holder's loadImage.
            loadImage(upgcView);
        }
    }

}
