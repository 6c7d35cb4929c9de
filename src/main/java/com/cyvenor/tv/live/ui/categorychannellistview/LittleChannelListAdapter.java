/*
 * Turns a list of channel beans into TV list rows of two kinds: a numbered ordinary channel row
 * and a live-event row that shows whether the event has not started, is playing or has ended.
 * getItemViewType picks the layout from the bean's type string, onCreateViewHolder inflates the
 * matching holder, and onBindItem compares each bean's id with selectedId to mark the channel now
 * playing, recording its position in selectedPosition. Binding fills text, pay tag, background and
 * visibility and stores a selected flag in the holder. On focus or hover each holder restyles
 * itself through a runnable that runs at once or after 50 ms. The live holder reads the play
 * status that binding put in the item view's tag, so a row must be bound before its focus styling
 * can take effect.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.MarqueeUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel.CategoryBean;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LivePlayBillUtils.PlayStatus;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

/**
 * 频道列表适配器，区分普通频道与直播频道两种条目
 */
public class LittleChannelListAdapter extends BaseChannelListAdapter {

    /**
     * View type values returned by getItemViewType; liveType is used only for beans whose type is
     * the string "2".
     */
    private final int normalType = 0;
    private final int liveType = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than liveType gets the ordinary channel layout.
        return createTvViewHolder(parent, viewType);
    }

    /**
     * Text sizes are loaded after super so that the context passed to the base adapter is
     * available for resource lookups.
     */
    public LittleChannelListAdapter(Context context, List<CategoryBean.ChannelsBean> channels) {
        super(context, channels);
        initResources();
    }

    /**
     * Reads two dimension resources as pixel sizes into playingTextSize and normalTextSize, which
     * the applyPlayingTextSize and applyTextSize helpers pass to setTextSize.
     */
    private void initResources() {
        //当前播放频道文字大小
        playingTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_little_channel_playing_text_size);
        // normal 状态
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_little_channel_text_size);
    }

    public TvViewHolder createTvViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated without attaching to parent, as RecyclerView attaches the row
        // itself.
        return viewType == liveType ? new LiveChannelViewHolder(inflater.inflate(
                R.layout.ottlive_item_little_channel_live, parent, false))
                : new ChannelViewHolder(inflater.inflate(R.layout.ottlive_item_little_channel, parent,
                false));
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        // Skips binding when the list is null or the position is past its end, leaving the
        // recycled row's old content in place.
        if (null == items || items.size() <= position) {
            return;
        }
        CategoryBean.ChannelsBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        // A null selectedId means no row is marked as playing; ids are compared with equals, so a
        // null bean id never matches.
        boolean isSelect = selectedId != null && selectedId.equals(bean.getId());
        // selectedPosition is only written when a match is found and is never cleared here, so it
        // keeps the last matching position bound.
        if (isSelect) {
            this.selectedPosition = position;
        }
        // Dispatch goes by holder class, so it stays consistent with createTvViewHolder even if
        // the view type is recomputed for changed data.
        if (holder instanceof ChannelViewHolder) {
            bindNormalChannel(holder, bean, isSelect);
        } else if (holder instanceof LiveChannelViewHolder) {
            bindLiveChannel(holder, bean, isSelect);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position out of range or a null bean counts as a normal channel, which matches the
        // guards in onBindItem.
        int itemType = normalType;
        // For example a bean with type "2" yields 1 (liveType), while type "1", an empty type or a
        // null type yields 0.
        if (null != items && items.size() > position) {
            CategoryBean.ChannelsBean bean = items.get(position);
            if (bean == null) {
                itemType = normalType;
            } else {
                // type==2 为直播频道
                itemType = "2".equals(bean.getType()) ? liveType : normalType;
            }
        }
        return itemType;
    }

    private void applyPlayingTextSize(TextView textView) {
        textView.setTextSize(playingTextSize);
    }

    private void applyTextSize(TextView textView) {
        textView.setTextSize(normalTextSize);
    }

    /**
     * Binds an ordinary row: name, pay tag and a channel number padded to three characters, then
     * switches between the station number and the playing icon.
     */
    private void bindNormalChannel(RecyclerView.ViewHolder holder, CategoryBean.ChannelsBean bean, boolean isSelect) {
        final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        viewHolder.titleText.setText(LivePlayBillUtils.emptyIfBlank(bean.getName()));
        bindTagView(viewHolder.vipText, bean.getCharge_info(),bean.getPayicon());
        viewHolder.stationText.setText(LivePlayBillUtils
                .emptyIfBlank(LivePlayBillUtils.padLeftZeros(bean.getChannel_number(), 3)));
        //当前播放频道：隐藏台号，显示播放图标
        if (isSelect) {
            viewHolder.stationText.setVisibility(View.GONE);
            viewHolder.playingImage.setVisibility(View.VISIBLE);
            applySelectedColor(viewHolder.titleText);
            // Both branches set a fresh background, a gray rounded one for the current channel and
            // a transparent one otherwise, so a recycled view never keeps the other state's
            // background.
            ViewHelper.setBackgroundCompat(viewHolder.itemView, ViewHelper.createStateDrawable(context,
                    ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius),
                    R.color.ottlive_channel_list_gray));
        } else {
            viewHolder.stationText.setVisibility(View.VISIBLE);
            viewHolder.playingImage.setVisibility(View.GONE);
            applyTextSize(viewHolder.titleText);
            applyNormalColor(viewHolder.titleText);
            ViewHelper.setBackgroundCompat(viewHolder.itemView,
                    ViewHelper.createStateDrawable(context,
                            ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius),
                            R.color.transparent));
        }
        // The flag lets onItemUnselected leave the current channel's title styling alone when
        // focus moves away.
        viewHolder.setSelected(isSelect);
    }

    /**
     * Binds a live-event row; the play status derived from the bean decides which of the two
     * status layouts is shown and is saved on the item view for the holder's focus handlers.
     */
    private void bindLiveChannel(RecyclerView.ViewHolder holder, CategoryBean.ChannelsBean bean, boolean isSelect) {
        final LiveChannelViewHolder viewHolder = (LiveChannelViewHolder) holder;
        LivePlayBillUtils.PlayStatus status =
                LivePlayBillUtils.getChannelStatus(bean);
        // The current channel shows only the playing icon; both the schedule text and the live
        // marker are hidden whatever the status.
        if (isSelect) {
            viewHolder.playingLayout.setVisibility(View.GONE);
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.playingImage.setVisibility(View.VISIBLE);

            applySelectedColor(viewHolder.titleText);
            ViewHelper.setBackgroundCompat(viewHolder.itemView, ViewHelper.createStateDrawable(context,
                    ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius),
                    R.color.ottlive_channel_list_gray));
        } else {
            viewHolder.playingImage.setVisibility(View.GONE);
            applyTextSize(viewHolder.titleText);
            applyNormalColor(viewHolder.titleText);
            ViewHelper.setBackgroundCompat(viewHolder.itemView,
                    ViewHelper.createStateDrawable(context,
                            ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius),
                            R.color.transparent));
            // Not started: shows the not-started label and the start time as hours and minutes,
            // preferring stream_begin_time and falling back to curr_begin_time when it is empty.
            if (status == PlayStatus.STATUS_NOT_START) {
                viewHolder.playingLayout.setVisibility(View.GONE);
                viewHolder.normalLayout.setVisibility(View.VISIBLE);

                viewHolder.dateText.setText(notStartText);
                String streamBeginTime = bean.getStream_begin_time();
                if (StringUtils.isEmpty(streamBeginTime)) {
                    streamBeginTime = bean.getCurr_begin_time();
                }
                viewHolder.timeText.setText(LivePlayBillUtils
                        .emptyIfBlank(LivePlayBillUtils.formatHourMinute(streamBeginTime)));
            } else if (status == PlayStatus.STATUS_PLAYING) {
                // Playing: only the live marker layout is shown, with no time text.
                viewHolder.normalLayout.setVisibility(View.GONE);
                viewHolder.playingLayout.setVisibility(View.VISIBLE);
            } else if (status == PlayStatus.STATUS_END) {
                viewHolder.playingLayout.setVisibility(View.GONE);
                viewHolder.normalLayout.setVisibility(View.VISIBLE);

                viewHolder.dateText.setText(endText);
                String streamBeginTime = bean.getStream_begin_time();
                if (StringUtils.isEmpty(streamBeginTime)) {
                    streamBeginTime = bean.getCurr_begin_time();
                }
                viewHolder.timeText.setText(LivePlayBillUtils
                        .emptyIfBlank(LivePlayBillUtils.formatHourMinute(streamBeginTime)));
            }
        }

        viewHolder.titleText.setText(LivePlayBillUtils
                .emptyIfBlank(bean.getName()));
        bindTagView(viewHolder.vipText, bean.getCharge_info(),bean.getPayicon());
        // Written on every bind so a recycled view always carries the status of the bean it now
        // shows; statusRunnable and onItemUnselected read it back.
        viewHolder.itemView.setTag(R.id.ottlive_channel_list_tag_status, status);
        // onItemUnselected uses the selected state to keep the current channel's title styling.
        viewHolder.setSelected(isSelect);
    }

    /**
     * Holder for live-event rows; its focus styling depends on the status tag set by
     * bindLiveChannel.
     */
    public class LiveChannelViewHolder extends TvViewHolder {
        ScaleLinearLayout normalLayout;
        ScaleLinearLayout playingLayout;
        ScaleTextView dateText;
        ScaleTextView timeText;
        ScaleTextView liveText;
        ScaleImageView markImage;
        ScaleTextView titleText;
        ScaleTextView vipText;
        ScaleImageView playingImage;

        /**
         * True when this row is the currently playing channel; set by the adapter on each bind.
         */
        private boolean selected;

        public LiveChannelViewHolder(View itemView) {
            super(itemView);
            normalLayout = (ScaleLinearLayout) itemView.findViewById(R.id.ottlive_channel_live_normal_sll);
            playingLayout = (ScaleLinearLayout) itemView.findViewById(R.id.ottlive_channel_live_playing_sll);
            dateText = (ScaleTextView) itemView.findViewById(R.id.ottlive_live_date_stv);
            timeText = (ScaleTextView) itemView.findViewById(R.id.ottlive_live_time_stv);
            liveText = (ScaleTextView) itemView.findViewById(R.id.ottlive_live_text_stv);
            markImage = (ScaleImageView) itemView.findViewById(R.id.ottlive_live_mark_siv);
            titleText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_main_title);
            vipText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_vip_stv);
            playingImage = (ScaleImageView) itemView.findViewById(R.id.ottlive_video_playing_siv);
            // The playing icon and live marker start in white in gray mode and orange otherwise;
            // focus later switches them to white regardless.
            playingImage.setBackgroundDrawable(
                    ServerSideConfigs.isGrayMode() ? playWhiteIcon : playOrangeIcon);
            markImage.setBackgroundDrawable(
                    ServerSideConfigs.isGrayMode() ? circleWhiteDrawable : circleOrangeDrawable);
        }

        public void setSelected(boolean isSelected) {
            this.selected = isSelected;
        }

        @Override
        public void onItemSelected() {
            // Removing any pending runnable first keeps repeated focus or hover events from
            // queuing the styling twice.
            itemView.removeCallbacks(statusRunnable);
            applySelectedColor(titleText);
            // The title colour changes at once; the rest of the focus styling runs immediately
            // unless config asks for a delay, in which case it is posted 50 ms later.
            if (null == config || !config.shouldDelay()) {
                statusRunnable.run();
            } else {
                itemView.postDelayed(statusRunnable, 50L);
            }
        }

        @Override
        public void onItemUnselected() {
            // Cancelling the pending runnable stops a quick focus pass from applying focused
            // styling after focus has already left.
            itemView.removeCallbacks(statusRunnable);
            // Only rows that are not the current channel get their title size and colour reset, so
            // the playing channel keeps its highlighted title.
            if (!selected) {
                applyTextSize(titleText);
                applyNormalColor(titleText);
            }
            Object object = itemView.getTag(R.id.ottlive_channel_list_tag_status);
            // Without a status tag the row was never bound by bindLiveChannel, so the sub-texts,
            // icons and marquee are left as they are.
            if (object != null) {
                PlayStatus status = (PlayStatus) object;
                // The sub colour is restored only on the views the current status shows: date and
                // time for not started or ended, the live text and marker for playing.
                if (PlayStatus.STATUS_NOT_START == status || PlayStatus.STATUS_END == status) {
                    applySubColor(dateText);
                    applySubColor(timeText);
                } else if (PlayStatus.STATUS_PLAYING == status) {
                    applySubColor(liveText);
                    markImage.setBackgroundDrawable(
                            ServerSideConfigs.isGrayMode() ? circleWhiteDrawable : circleOrangeDrawable);
                }
                playingImage
                        .setBackgroundDrawable(ServerSideConfigs.isGrayMode() ? playWhiteIcon : playOrangeIcon);
                MarqueeUtils.stopMarquee(titleText);
            }
        }

        @Override
        public void onHoverEnter() {//hover 用onItemSelected替代
            onItemSelected();
        }

        @Override
        public void onHoverExit() {//hover 用onItemUnselected替代
            onItemUnselected();
        }

        /**
         * Focus styling for a live row: highlights the status texts, turns the icons white,
         * enlarges the title and starts its marquee; it does nothing if the row carries no status
         * tag.
         */
        private Runnable statusRunnable = new Runnable() {
            @Override
            public void run() {
                Object object = itemView.getTag(R.id.ottlive_channel_list_tag_status);
                if (object != null) {
                    PlayStatus status = (PlayStatus) object;
                    if (PlayStatus.STATUS_NOT_START == status || PlayStatus.STATUS_END == status) {
                        applySelectedColor(dateText);
                        applySelectedColor(timeText);
                    } else if (PlayStatus.STATUS_PLAYING == status) {
                        applySelectedColor(liveText);
                        markImage.setBackgroundDrawable(circleWhiteDrawable);
                    }
                    playingImage.setBackgroundDrawable(playWhiteIcon);
                    applyPlayingTextSize(titleText);
                    MarqueeUtils.startMarquee(titleText);
                }
            }
        };
    }

    /**
     * Holder for ordinary channel rows; it shows the station number next to the title and has no
     * play status.
     */
    public class ChannelViewHolder extends TvViewHolder {
        ScaleTextView stationText;
        ScaleTextView titleText;
        ScaleTextView vipText;
        ScaleImageView playingImage;

        private boolean selected;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            // A default state background is set at creation; bindNormalChannel replaces it on
            // every bind.
            ViewHelper.setBackgroundCompat(itemView, ViewHelper.createDefaultStateDrawable(context,
                    ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_normal_radius)));
            stationText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_station);
            titleText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_main_title);
            vipText = (ScaleTextView) itemView.findViewById(R.id.ottlive_channel_vip_stv);
            playingImage = (ScaleImageView) itemView.findViewById(R.id.ottlive_video_playing_siv);
            playingImage.setBackgroundDrawable(
                    ServerSideConfigs.isGrayMode() ? playWhiteIcon : playOrangeIcon);
        }

        public void setSelected(boolean isSelected) {
            this.selected = isSelected;
        }

        @Override
        public void onItemSelected() {
            itemView.removeCallbacks(focusRunnable);
            applySelectedColor(stationText);
            applySelectedColor(titleText);
            // Same immediate or 50 ms delayed choice as the live holder, driven by the same
            // config.
            if (null == config || !config.shouldDelay()) {
                focusRunnable.run();
            } else {
                itemView.postDelayed(focusRunnable, 50L);
            }
        }

        @Override
        public void onItemUnselected() {
            // Cancels any pending focus styling before restoring, so a late runnable cannot
            // re-enlarge the text.
            itemView.removeCallbacks(focusRunnable);
            if (!selected) {
                applyTextSize(titleText);
                applyNormalColor(titleText);
            }
            // The station number is always restored, unlike the title, because it is hidden on the
            // current channel's row anyway.
            applyTextSize(stationText);
            applyNormalColor(stationText);
            playingImage.setBackgroundDrawable(ServerSideConfigs.isGrayMode() ? playWhiteIcon : playOrangeIcon);
            MarqueeUtils.stopMarquee(titleText);
        }

        @Override
        public void onHoverEnter() {//hover 用onItemSelected替代
            onItemSelected();
        }

        @Override
        public void onHoverExit() {//hover 用onItemUnselected替代
            onItemUnselected();
        }

        /**
         * Focus styling for an ordinary row: turns the playing icon white, enlarges both the
         * station number and title, and starts the title marquee.
         */
        private Runnable focusRunnable = new Runnable() {
            @Override
            public void run() {
                playingImage.setBackgroundDrawable(playWhiteIcon);
                applyPlayingTextSize(stationText);
                applyPlayingTextSize(titleText);
                MarqueeUtils.startMarquee(titleText);
            }
        };
    }
}
