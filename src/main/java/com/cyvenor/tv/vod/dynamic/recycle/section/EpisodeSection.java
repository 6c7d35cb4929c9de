/*
 * An episode-picker section holding one EpisodeItemView across the content width. The constructor
 * scales its top and bottom spacing and keeps the setting item only when it is an
 * EpisodeSettingItem. bindItem hands that item and the UI callback to the holder. When an EPG item
 * is chosen, the player tries to apply it in place and the page goes full screen if it succeeds;
 * otherwise it jumps to that video. Choosing a plain data item always jumps to the next video.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.setting.EpisodeItemView;
import com.cyvenor.tv.vod.player.setting.callback.ItemSelectListener;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.util.VodJumper;

/**
 * 播控 选集模块
 */
public class EpisodeSection extends BaseSection {

    /**
     * Stays null when the constructor receives another ISettingItem type; bindItem passes it on
     * regardless.
     */
    private EpisodeSettingItem episodeSetting;

    private int offsetTop;
    private int offsetBottom;

    private PlayerUiListener itemCallback;

    public EpisodeSection(@NonNull Context context, String title, ISettingItem item, PlayerUiListener callback) {
        // No item list is given; the content comes entirely from the setting item.
        super(context, null, title);
        offsetTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_pager_card_offset_top);
        offsetBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_pager_card_offset_bottom);

        if (item instanceof EpisodeSettingItem) {
            episodeSetting = (EpisodeSettingItem) item;
        }
        itemCallback = callback;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpisodeViewHolder) {
            ((EpisodeViewHolder) holder).bindEpisodes(episodeSetting, itemCallback);
        }
    }


    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        outRect.top = offsetTop;
        outRect.bottom = offsetBottom;
    }

    @Override
    public int getViewType(int position) {
        return 16;
    }

    @Override
    public long getItemId() {
        // A fixed id, so every instance reports the same value.
        return Integer.MAX_VALUE - 1;
    }

    public static class EpisodeViewHolder extends BaseViewHolder {
        EpisodeItemView episodeView;

        public EpisodeViewHolder(EpisodeItemView view) {
            super(view);
            episodeView = view;

            // Negative margins cancel the recycler's left padding on both sides so the strip runs
            // edge to edge; the same padding is then put back as content padding so the episodes
            // still line up with the rest of the page.
            int paddingL = ViewHelper.getDimensionPx(episodeView.getContext(), R.dimen.vod_dynamic_recycler_view_padding_l);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin += -paddingL;
            lp.rightMargin += -paddingL;
            episodeView.setLayoutParams(lp);

            int paddingT = ViewHelper.getScaledDimensionPx(episodeView.getContext(), R.dimen.vodplayer_dynamic_setting_episode_top_padding);
            episodeView.setContentPadding(paddingL, paddingT, paddingL, 0);
        }

        private void bindEpisodes(@NonNull EpisodeSettingItem episodeSetting, PlayerUiListener itemCallback) {
            // A new listener is set on every bind and replaces the one from the previous bind.
            episodeView.setItemClickedListener(new ItemSelectListener() {
                @Override
                public void onVodItemSelected(IVodEpgBaseItem item) {
                    // When the player accepts the item in place, the page enters full screen.
                    // Otherwise a jump to that episode's page is made.
                    if (!PlayerManager.getInstance().applyEpgItem(item.getVideoId(), item)) {
                        VodJumper.jumpToEpgVideo(item, episodeView.getContext(), true, false, itemCallback);
                    } else {
                        itemCallback.onEnterFullScreen();
                    }
                }

                @Override
                public void onDataSelected(ItemData data) {
                    VodJumper.jumpToNextVideo(data, episodeView.getContext(), true, false, itemCallback);
                }
            });

            episodeView.setSettingItem(episodeSetting);
            // Called after setSettingItem so focus is restored against the newly bound episodes.
            episodeView.restoreFocus();
        }

        @Override
        public void refresh() {

        }
    }

}
