/*
 * Binds channel entries to three kinds of row in a TV channel list: plain channels, live-event
 * channels, and the one channel whose id matches selectedId, which is drawn as the playing row.
 * getItemViewType picks the kind and createItemViewHolder inflates the matching layout. onBindItem
 * then dispatches on the holder class to a bind method that fills titles, the VIP tag and status
 * views. The item list, selectedId, colors, drawables and the two title sizes are inherited fields
 * that all holders share. Plain and live rows split their selection effect: colors change at once,
 * while text growth and marquee run at once or 50 ms later when the config is animated.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.MarqueeUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.eventModel.PopupViewToShowEvent;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

public class ChannelListAdapter extends BaseChannelListAdapter {
    /**
     * View type codes returned by getItemViewType. createItemViewHolder treats any value other
     * than TYPE_PLAYING and TYPE_LIVE as a plain row.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_LIVE = 1;
    private final int TYPE_PLAYING = 2;

    /**
     * Station number size and top padding for the plain row. onItemUnselected uses the normal pair
     * and updateRunnable uses the big pair.
     */
    private int numberTextSize;
    private int bigNumberTextSize;
    private int numberPaddingTop;
    private int selectedNumberPaddingTop;

    public ChannelListAdapter(Context context, List<CategoryChannelListModel.CategoryBean.ChannelsBean> data) {
        super(context, data);
        initResources();
    }

    private void initResources() {
        // playingTextSize and normalTextSize hold pixel sizes here. applyPlayingTextSize and
        // applyNormalTextSize set them on titles.
        playingTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_channel_playing_text_size);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_channel_text_size);
        numberTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_channel_number_text_size);
        bigNumberTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_channel_big_number_text_size);
        // Paddings are scaled with scaleHeightRes, while the text sizes above are raw pixel sizes
        // read from resources.
        numberPaddingTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_channel_number_padding_top);
        selectedNumberPaddingTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_channel_selected_number_padding_top);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * When FeatureFlags.isTouchModeEnabled() is on, the playing row uses the touch layout.
     * bindPlayingItem shows the play-bill button only under the same flag, and only if the
     * inflated layout has one.
     */
    public TvViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The playing row has two layouts chosen by the touch flag. Only the touch layout is
        // expected to carry the play-bill button, which PlayingChannelViewHolder looks up by id.
        if (viewType == TYPE_PLAYING) {
            if (FeatureFlags.isTouchModeEnabled()) {
                return new PlayingChannelViewHolder(inflater.inflate(R.layout.ottlive_item_playing_channel_for_touch, parent, false));
            }
            return new PlayingChannelViewHolder(inflater.inflate(R.layout.ottlive_item_playing_channel, parent, false));
        }

        if (viewType == TYPE_LIVE) {
            return new LiveChannelViewHolder(inflater.inflate(R.layout.ottlive_item_live_channel, parent, false));
        }

        return new ChannelViewHolder(inflater.inflate(R.layout.ottlive_item_channel, parent, false));
    }

    @Override
    protected void onBindItem(TvViewHolder tvViewHolder, int i) {
        // A null list, an out-of-range position or a null entry binds nothing and leaves the
        // holder untouched.
        if (items == null || items.size() <= i) {
            return;
        }

        CategoryChannelListModel.CategoryBean.ChannelsBean channelItem = items.get(i);
        if (null == channelItem) {
            return;
        }

        // Computed once here and passed to each bind method. bindPlayingItem uses it only as a
        // fallback subtitle.
        String programTitle = LivePlayBillUtils.getCurrentProgramName(channelItem);

        // Dispatch is by holder class, which createItemViewHolder fixed from the view type, so
        // each branch can cast safely.
        if (tvViewHolder instanceof ChannelViewHolder) {
            bindChannelItem(tvViewHolder, channelItem, programTitle);
        } else if (tvViewHolder instanceof LiveChannelViewHolder) {
            bindLiveItem(tvViewHolder, channelItem, programTitle);
        } else if (tvViewHolder instanceof PlayingChannelViewHolder) {
            bindPlayingItem(tvViewHolder, channelItem, programTitle);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries fall back to the plain row type.
        if (items == null || items.size() <= position) {
            return TYPE_NORMAL;
        }

        CategoryChannelListModel.CategoryBean.ChannelsBean bean = items.get(position);
        if (bean == null) {
            return TYPE_NORMAL;
        }

        // Normalizes the inherited selectedId so the equals call below cannot throw. This writes
        // the field itself, not a local copy.
        if (selectedId == null) {
            selectedId = "";
        }

        // The playing check comes first, so a selected channel of type "2" gets the playing row
        // rather than the live row.
        if (selectedId.equals(bean.getId())) {
            return TYPE_PLAYING;
        }

        if ("2".equals(bean.getType())) {
            return TYPE_LIVE;
        }

        return TYPE_NORMAL;
    }

    private void applyPlayingTextSize(TextView title) {
        title.setTextSize(playingTextSize);
    }

    /**
     * Also resets the color, so callers get normal color and normal size from one call.
     */
    private void applyNormalTextSize(TextView title) {
        applyNormalColor(title);
        title.setTextSize(normalTextSize);
    }

    private void bindChannelItem(RecyclerView.ViewHolder tvViewHolder,
                                 CategoryChannelListModel.CategoryBean.ChannelsBean channelItem, String programTitle) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) tvViewHolder;
        channelViewHolder.mainTitle.setText(LivePlayBillUtils.emptyIfBlank(channelItem.getName()));
        channelViewHolder.subTitle.setText(LivePlayBillUtils.emptyIfBlank(programTitle));
        bindTagView(channelViewHolder.vipText, channelItem.getCharge_info(), channelItem.getPayicon());
        // The channel number goes through padLeftZeros with width 3 before it fills the station
        // column.
        channelViewHolder.stationText.setText(LivePlayBillUtils.emptyIfBlank(LivePlayBillUtils.padLeftZeros(channelItem.getChannel_number(), 3)));
    }


    private void bindLiveItem(RecyclerView.ViewHolder tvViewHolder,
                              CategoryChannelListModel.CategoryBean.ChannelsBean channelItem, String programTitle) {
        LiveChannelViewHolder liveChannelViewHolder = (LiveChannelViewHolder) tvViewHolder;

        // The status decides which half of the row shows. NOT_START and END show the normal layout
        // with a state label and begin time, while PLAYING shows the live layout and leaves the
        // state and time texts alone.
        LivePlayBillUtils.PlayStatus status = LivePlayBillUtils.getChannelStatus(channelItem);
        if (status == LivePlayBillUtils.PlayStatus.STATUS_NOT_START) {
            liveChannelViewHolder.playingLayout.setVisibility(View.GONE);
            liveChannelViewHolder.normalLayout.setVisibility(View.VISIBLE);
            liveChannelViewHolder.stateText.setText(notStartText);
            // Prefers the stream begin time and falls back to curr_begin_time when the stream
            // value is empty.
            String beginTime = StringUtils.isEmpty(channelItem.getStream_begin_time()) ? channelItem.getCurr_begin_time()
                    : channelItem.getStream_begin_time();
            liveChannelViewHolder.timeText.setText(LivePlayBillUtils.emptyIfBlank(LivePlayBillUtils.formatMonthDayTime(beginTime)));
        } else if (status == LivePlayBillUtils.PlayStatus.STATUS_PLAYING) {
            liveChannelViewHolder.normalLayout.setVisibility(View.GONE);
            liveChannelViewHolder.playingLayout.setVisibility(View.VISIBLE);
        } else if (status == LivePlayBillUtils.PlayStatus.STATUS_END) {
            liveChannelViewHolder.playingLayout.setVisibility(View.GONE);
            liveChannelViewHolder.normalLayout.setVisibility(View.VISIBLE);
            liveChannelViewHolder.stateText.setText(endText);
            String beginTime = StringUtils.isEmpty(channelItem.getStream_begin_time()) ? channelItem.getCurr_begin_time()
                    : channelItem.getStream_begin_time();
            liveChannelViewHolder.timeText.setText(LivePlayBillUtils.formatMonthDayTime(beginTime));
        }

        liveChannelViewHolder.mainTitle.setText(LivePlayBillUtils.emptyIfBlank(channelItem.getName()));
        liveChannelViewHolder.subTitle.setText(LivePlayBillUtils.emptyIfBlank(programTitle));
        bindTagView(liveChannelViewHolder.vipText, channelItem.getCharge_info(), channelItem.getPayicon());
        // The status is stored on the item view because the holder's selection callbacks have no
        // bean. They read this tag to decide which views to recolor.
        liveChannelViewHolder.itemView.setTag(R.id.ottlive_channel_list_tag_status, status);
    }

    private void bindPlayingItem(RecyclerView.ViewHolder tvViewHolder,
                                 CategoryChannelListModel.CategoryBean.ChannelsBean channelItem, String programTitle) {
        PlayingChannelViewHolder playingViewHolder = (PlayingChannelViewHolder) tvViewHolder;
        playingViewHolder.mainTitle.setText(LivePlayBillUtils.emptyIfBlank(channelItem.getName()));

        // The subtitle prefers the program text of the current play-bill item. It uses
        // programTitle when there is no such item or its text is empty.
        PlayBillModel.PlayBillItemModel curPlayRecord = LivePlayBillUtils.getCurrentPlayBillItem();
        String tempTitle = null == curPlayRecord ? null : curPlayRecord.getProgramText();
        playingViewHolder.subTitle.setText(LivePlayBillUtils.emptyIfBlank(
                StringUtils.isEmpty(tempTitle) ? programTitle : tempTitle));
        bindTagView(playingViewHolder.vipText, channelItem.getCharge_info(), channelItem.getPayicon());

        // The playing row always gets the large title and selected colors, focused or not. Its
        // holder's onItemUnselected does not reset them.
        applyPlayingTextSize(playingViewHolder.mainTitle);
        applySelectedColor(playingViewHolder.mainTitle);
        applySelectedColor(playingViewHolder.subTitle);

        // The button is shown only in touch mode, and the null check covers a layout without it.
        // Each bind sets a new listener, which replaces the previous one, and a click posts the
        // event that asks for the play-bill popup.
        if (FeatureFlags.isTouchModeEnabled() && playingViewHolder.playBillButton != null) {
            playingViewHolder.playBillButton.setVisibility(View.VISIBLE);
            playingViewHolder.playBillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveEventPoster.postPopupViewToShow(PopupViewToShowEvent.EventType.TYPE_FETCH_SHOW_PLAYBILL);
                }
            });
        }
    }

    /**
     * Plain channel row showing the station number, channel name, current program and VIP tag.
     */
    public class ChannelViewHolder extends TvViewHolder {
        ScaleTextView stationText;
        ScaleTextView mainTitle;
        ScaleTextView subTitle;
        ScaleTextView vipText;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            // Background is a state drawable with a corner radius scaled to screen width over a
            // transparent base color, the same as the other two row kinds.
            ViewHelper.setBackgroundCompat(itemView,
                    ViewHelper.createStateDrawable(context,
                            ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius), R.color.transparent));
            stationText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_station);
            mainTitle = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_main_title);
            subTitle = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_sub_title);
            vipText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_vip_stv);
        }

        @Override
        public void onItemSelected() {
            // Cancels an enlargement still pending from an earlier selection so it is not queued
            // twice.
            itemView.removeCallbacks(updateRunnable);
            applySelectedColor(stationText);
            applySelectedColor(mainTitle);
            applySelectedColor(subTitle);
            // Colors change immediately. The big number, its raised padding, the large title and
            // the marquee come 50 ms later when the config is animated, and at once otherwise.
            if (config != null && config.isAnimated()) {
                itemView.postDelayed(updateRunnable, 50);
            } else {
                updateRunnable.run();
            }
        }

        @Override
        public void onItemUnselected() {
            // Cancelling first keeps a delayed updateRunnable from enlarging a row that is no
            // longer selected.
            itemView.removeCallbacks(updateRunnable);
            applyNormalTextSize(mainTitle);
            applyNormalColor(mainTitle);

            // Restores the small station number and its normal top padding, undoing
            // updateRunnable.
            stationText.setTextSize(numberTextSize);
            stationText.setPadding(0, numberPaddingTop, 0, 0);
            applyNormalColor(stationText);
            applySubColor(subTitle);
            MarqueeUtils.stopMarquee(mainTitle);
        }

        private Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                stationText.setTextSize(bigNumberTextSize);
                stationText.setPadding(0, selectedNumberPaddingTop, 0, 0);
                applyPlayingTextSize(mainTitle);
                MarqueeUtils.startMarquee(mainTitle);
            }
        };

        /**
         * Hover enter and exit reuse the selection path, so pointer hover and focus look the same.
         */
        @Override
        public void onHoverEnter() {
            this.onItemSelected();
        }

        @Override
        public void onHoverExit() {
            this.onItemUnselected();
        }
    }


    /**
     * Live-event row with two alternative areas. normalLayout holds the state label and begin time
     * for a not-started or ended event, and playingLayout holds the live text and a round mark for
     * one in progress.
     */
    public class LiveChannelViewHolder extends TvViewHolder {
        ScaleLinearLayout normalLayout;
        ScaleTextView stateText;
        ScaleTextView timeText;
        ScaleLinearLayout playingLayout;
        ScaleTextView liveText;
        ScaleImageView markImage;

        ScaleTextView mainTitle;
        ScaleTextView subTitle;
        ScaleTextView vipText;

        public LiveChannelViewHolder(View itemView) {
            super(itemView);
            ViewHelper.setBackgroundCompat(itemView,
                    ViewHelper.createStateDrawable(context,
                            ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius), R.color.transparent));
            normalLayout = (ScaleLinearLayout) itemView.findViewById(R.id.ottlive_channel_live_normal_sll);
            playingLayout = (ScaleLinearLayout) itemView.findViewById(R.id.ottlive_channel_live_playing_sll);
            stateText = (ScaleTextView) itemView.findViewById(R.id.ottlive_live_state_stv);
            timeText = (ScaleTextView) itemView.findViewById(R.id.ottlive_live_time_stv);
            liveText = (ScaleTextView) itemView.findViewById(R.id.ottlive_live_text_stv);
            markImage = (ScaleImageView) itemView.findViewById(R.id.ottlive_live_mark_siv);

            mainTitle = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_main_title);
            subTitle = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_sub_title);
            vipText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_vip_stv);
            // The mark starts white in gray mode and orange otherwise. statusRunnable turns it
            // white while the row is selected.
            markImage.setBackgroundDrawable(ServerSideConfigs.isGrayMode() ? circleWhiteDrawable : circleOrangeDrawable);
        }

        @Override
        public void onItemSelected() {
            itemView.removeCallbacks(statusRunnable);
            applySelectedColor(mainTitle);
            applySelectedColor(subTitle);
            if (config != null && config.isAnimated()) {
                itemView.postDelayed(statusRunnable, 50);
            } else {
                statusRunnable.run();
            }
        }

        @Override
        public void onItemUnselected() {
            itemView.removeCallbacks(statusRunnable);

            // Before the first bind there is no status tag, so unselecting then only cancels the
            // pending runnable and resets nothing.
            Object tag = itemView.getTag(R.id.ottlive_channel_list_tag_status);
            if (tag == null) {
                return;
            }

            LivePlayBillUtils.PlayStatus status = (LivePlayBillUtils.PlayStatus) tag;
            applyNormalTextSize(mainTitle);
            applyNormalColor(mainTitle);
            applySubColor(subTitle);
            MarqueeUtils.stopMarquee(mainTitle);
            // Only views in the visible half are recolored: state and time text for not-started or
            // ended events, live text and mark for one in progress.
            if ((LivePlayBillUtils.PlayStatus.STATUS_NOT_START == status) || (LivePlayBillUtils.PlayStatus.STATUS_END == status)) {
                applySubColor(stateText);
                applySubColor(timeText);
            } else if (LivePlayBillUtils.PlayStatus.STATUS_PLAYING == status) {
                applySubColor(liveText);
                markImage.setBackgroundDrawable(ServerSideConfigs.isGrayMode() ? circleWhiteDrawable : circleOrangeDrawable);
            }
        }

        private Runnable statusRunnable = new Runnable() {
            @Override
            public void run() {
                // The status is read when the runnable runs, not when it was posted. Without a tag
                // nothing is enlarged or recolored.
                Object tag = itemView.getTag(R.id.ottlive_channel_list_tag_status);
                if (tag == null) {
                    return;
                }

                LivePlayBillUtils.PlayStatus status = (LivePlayBillUtils.PlayStatus) tag;
                applyPlayingTextSize(mainTitle);
                MarqueeUtils.startMarquee(mainTitle);
                if ((LivePlayBillUtils.PlayStatus.STATUS_NOT_START == status) || (LivePlayBillUtils.PlayStatus.STATUS_END == status)) {
                    applySelectedColor(stateText);
                    applySelectedColor(timeText);
                } else if (LivePlayBillUtils.PlayStatus.STATUS_PLAYING == status) {
                    applySelectedColor(liveText);
                    // Selected rows always get the white mark, whatever the gray mode.
                    markImage.setBackgroundDrawable(circleWhiteDrawable);
                }
            }
        };

        @Override
        public void onHoverEnter() {
            this.onItemSelected();
        }

        @Override
        public void onHoverExit() {
            this.onItemUnselected();
        }
    }

    /**
     * Row for the playing channel. Selection here only toggles the marquee and the play icon,
     * since bindPlayingItem already set the large title and selected colors for good.
     */
    public class PlayingChannelViewHolder extends TvViewHolder {
        ScaleTextView mainTitle;
        ScaleTextView subTitle;
        ScaleTextView vipText;
        ScaleImageView playingImage;
        ScaleButton playBillButton;

        public PlayingChannelViewHolder(View itemView) {
            super(itemView);
            ViewHelper.setBackgroundCompat(itemView,
                    ViewHelper.createStateDrawable(context,
                            ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius), R.color.transparent));
            playingImage = (ScaleImageView) itemView.findViewById(R.id.ottlive_viedo_playing_siv);
            mainTitle = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_main_title);
            subTitle = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_sub_title);
            vipText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_vip_stv);
            // findViewById returns null when the inflated layout has no such button, and
            // bindPlayingItem checks for that.
            playBillButton = (ScaleButton) itemView.findViewById(R.id.ottlive_channel_item_play_bill_btn);
            // The play icon follows gray mode while unselected and is white while selected.
            playingImage.setBackgroundDrawable(ServerSideConfigs.isGrayMode() ? playWhiteIcon : playOrangeIcon);
        }

        @Override
        public void onItemSelected() {
            applySelectedColor(mainTitle);
            applySelectedColor(subTitle);
            MarqueeUtils.startMarquee(mainTitle);
            // No delayed step here, so there is no runnable to cancel on unselect.
            playingImage.setBackgroundDrawable(playWhiteIcon);
        }

        @Override
        public void onItemUnselected() {
            MarqueeUtils.stopMarquee(mainTitle);
            playingImage.setBackgroundDrawable(ServerSideConfigs.isGrayMode() ? playWhiteIcon : playOrangeIcon);
        }

        @Override
        public void onHoverEnter() {
            this.onItemSelected();
        }

        @Override
        public void onHoverExit() {
            this.onItemUnselected();
        }
    }
}
