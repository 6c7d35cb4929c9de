/*
 * Builds and describes the rows of the sectioned VOD page on top of the SDK section adapter. Each
 * adapter position resolves to a SectionItem: getItemViewType asks it for a type (0 for headers),
 * onCreateViewHolder turns that type into a view and holder pair, and getItemId prefers the
 * section's own id. As an ItemBoundsProvider it passes each section's item offsets through and
 * replaces the bottom bound under the last row of the last section, while getItemOffset gives the
 * second section a scroll offset. One SmallPlayerView is cached across holders until
 * releaseSmallPlayer drops it.
 */
package com.cyvenor.tv.vod.dynamic.recycle.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.sdk.templateview.item.BrandView;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyNewView;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyView;
import com.cyvenor.tv.sdk.templateview.item.ChannelStarView;
import com.cyvenor.tv.sdk.templateview.item.ChildCircleView;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoContentView;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoTopicView;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutCircleView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorNewView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.sdk.templateview.item.UPGCView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.recycle.ItemBoundsProvider;
import com.cyvenor.tv.vod.dynamic.recycle.section.AllClassifySection;
import com.cyvenor.tv.vod.dynamic.recycle.section.BaseSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.ChannelClassifyNewSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.ChannelClassifySection;
import com.cyvenor.tv.vod.dynamic.recycle.section.ChannelStarSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.ChildCircleSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.CircleTitleSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.EpgHorItemSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.EpgVerticalSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.EpisodeSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.HorNewTitleSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.HorTitleSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.OneAddEightSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.OneAddSixSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.OneBigHorSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.SmallPlayerSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.TitleInSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.TitledVideoSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.TopicVideoSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.UpgcSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.VerTitleSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.VideoClipsSection;
import com.cyvenor.tv.vod.dynamic.recycle.view.AllClassifyView;
import com.cyvenor.tv.vod.dynamic.recycle.view.EpgHorItemRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.EpgVerItemRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.OneAddEightView;
import com.cyvenor.tv.vod.dynamic.recycle.view.OneAddSixView;
import com.cyvenor.tv.vod.dynamic.recycle.view.SmallPlayerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.VideoClipsContentListView;
import com.cyvenor.tv.vod.player.setting.EpisodeItemView;

public class SectionAdapter extends com.cyvenor.tv.sdk.templateview.adapter.SectionAdapter implements ItemBoundsProvider {

    /**
     * Bottom margin taken from a dimension resource and scaled to screen width, computed once per
     * adapter through the application context.
     */
    private int itemMarginBottom = ViewDrawUtils.scaleWidthRes(
            AppContext.getContext(), R.dimen.vod_dynamic_recycler_item_margin_bottom);
    /**
     * Created with the first type 11 holder and handed to every later one; it is null before that
     * and after releaseSmallPlayer.
     */
    private SmallPlayerView smallPlayerView;

    @Override
    public int getItemOffset(int position) {
        // Only the section at index 1 gets a non-zero offset; every other position returns 0.
        int result = 0;
        SectionItem item = getSectionItem(position);
        int sectionIndex = indexOfSection(item);
        if (sectionIndex == 1) {
            // Within that section, an EpisodeSection uses the card scroll offset and any other
            // section uses the first scroll offset, both scaled by width through ViewDrawUtils.
            if (item instanceof EpisodeSection) {
                result = ViewDrawUtils.scaleWidthRes(AppContext.getContext(),
                        R.dimen.vod_epg_card_scroll_offset);
            } else {
                result = ViewDrawUtils.scaleWidthRes(AppContext.getContext(),
                        R.dimen.vod_epg_recycler_view_first_scroll_offset);
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        SectionItem sectionItem = getSectionItem(position);
        // A section id of -1 counts as unset and, like a missing section, falls back to the base
        // id for the position.
        if (sectionItem == null) {
            return super.getItemId(position);
        } else {
            return sectionItem.getItemId() == -1L ? super.getItemId(position) : sectionItem.getItemId();
        }
    }

    @Override
    public void getItemBounds(int position, @NonNull Rect outBounds) {
        // Header positions keep whatever bounds the caller passed in.
        if (!isHeaderPosition(position)) {
            SectionItem item = getSectionItem(position);
            // A null section item also leaves the bounds unchanged.
            if (item != null) {
                int inSectionPosition = getPositionInSection(position);
                // The section first fills the bounds for the item's index within that section.
                item.getItemOffsets(inSectionPosition, outBounds);
                // Only the last section is checked for extra bottom space.
                if (getSectionCount() - 1 == indexOfSection(item)) {
                    // Only the last row of the last section is affected. With count 10 and span
                    // count 4, in-section positions 8 and 9 get the bottom bound.
                    if (inSectionPosition >= (item.getCount() - 1) / item.getSpanCount() * item.getSpanCount()) {
                        // This replaces the bottom bound the section wrote. 1080 is multiplied by
                        // the height scale, cut to an int and then halved: a scale of 1.0 gives
                        // 540, and 0.667 gives 720.36, then 720, then 360.
                        int bottomOffset = (int) (1080 * ScaleManager.getInstance().getHeightScale()) / 2;
                        outBounds.bottom = bottomOffset;
                    }
                }
            }
        }
    }

    /**
     * Unlisted view types, such as 12 and 13, return a null holder. Type 0 is also the header
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        Context context = parent.getContext();
        // Every branch except 11 creates a fresh view for each holder. Case order has no effect,
        // so 17 to 20 can follow 21 and 22.
        switch (viewType) {
            case 0:
                BrandView brandView = new BrandView(context);
                viewHolder = new BaseSection.BrandHolder(brandView);
                break;
            case 1:
                OneAddEightView addEightView = new OneAddEightView(context);
                viewHolder = new OneAddEightSection.OneAddEightViewHolder(addEightView);
                break;
            case 2:
                TitleOutCircleView outCircleView = new TitleOutCircleView(context);
                viewHolder = new CircleTitleSection.CircleTitleHolder(outCircleView);
                break;
            case 3:
                TitleOutHorView outHorView = new TitleOutHorView(context);
                viewHolder = new HorTitleSection.HorTitleHolder(outHorView);
                break;
            case 4:
                TitleOutVerView outVerView = new TitleOutVerView(context);
                viewHolder = new VerTitleSection.VerTitleHolder(outVerView);
                break;
            case 5:
                ChannelClassifyView classifyView = new ChannelClassifyView(context);
                viewHolder = new ChannelClassifySection.ChannelClassifyHolder(classifyView);
                break;
            case 6:
                AllClassifyView allClassifyView = new AllClassifyView(context);
                viewHolder = new AllClassifySection.AllClassifyHolder(allClassifyView);
                break;
            case 7:
                OneAddSixView addSixView = new OneAddSixView(context);
                viewHolder = new OneAddSixSection.OneAddSixViewHolder(addSixView);
                break;
            case 8:
                ChannelStarView channelStarView = new ChannelStarView(context);
                viewHolder = new ChannelStarSection.ChannelStarHolder(channelStarView);
                break;
            case 9:
                UPGCView upgcView = new UPGCView(context);
                viewHolder = new UpgcSection.UpgcHolder(upgcView);
                break;
            case 10:
                TitleOutHorNewView outHorNewView = new TitleOutHorNewView(context);
                viewHolder = new HorNewTitleSection.HorNewTitleHolder(outHorNewView);
                break;
            case 11:
                // The small player view is created once and reused by every small player holder
                if (smallPlayerView == null) {
                    // Inflated against the parent so it gets layout params, but not attached, so
                    // that the RecyclerView adds it through the holder.
                    smallPlayerView = (SmallPlayerView) LayoutInflater.from(context).inflate(R.layout.vodplayer_dynamic_small_player, parent, false);
                }
                viewHolder = new SmallPlayerSection.SmallPlayerHolder(smallPlayerView);
                break;
            case 14:
                EpgHorItemRecyclerView recyclerView = new EpgHorItemRecyclerView(context);
                viewHolder = new EpgHorItemSection.EpgHorItemHolder(recyclerView);
                break;
            case 15:
                EpgVerItemRecyclerView verRecyclerView = new EpgVerItemRecyclerView(context);
                viewHolder = new EpgVerticalSection.EpgVerticalViewHolder(verRecyclerView);
                break;
            case 16:
                EpisodeItemView episodeItemView = new EpisodeItemView(context);
                viewHolder = new EpisodeSection.EpisodeViewHolder(episodeItemView);
                break;
            case 21:
                ChildCircleView childCircleView = new ChildCircleView(context);
                viewHolder = new ChildCircleSection.ChildCircleHolder(childCircleView);
                break;
            case 22:
                ChannelClassifyNewView channelClassifyNewView = new ChannelClassifyNewView(context);
                viewHolder = new ChannelClassifyNewSection.ChannelClassifyNewHolder(channelClassifyNewView);
                break;
            case 17:
                ShortVideoTopicView topicView = new ShortVideoTopicView(context);
                viewHolder = new TopicVideoSection.ShortVideoTopicHolder(topicView);
                break;
            case 18:
                ShortVideoContentView videoContentView = new ShortVideoContentView(context);
                viewHolder = new VideoClipsSection.ShortVideoContentHolder(videoContentView);
                break;
            case 19:
                VideoClipsContentListView listView = new VideoClipsContentListView(context);
                viewHolder = new VideoClipsSection.VideoClipsListHolder(listView);
                break;
            case 20:
                // The view class for this type is nested inside its section class.
                OneBigHorSection.OneBigHorView oneBigHorView = new OneBigHorSection.OneBigHorView(context);
                viewHolder = new OneBigHorSection.OneBigHorHolder(oneBigHorView);
                break;
            case 23:
                TitleInView titleInView = new TitleInView(context);
                viewHolder = new TitleInSection.TitleInHolder(titleInView);
                break;
            // Both 24 and 25 build a TitleInView wrapped in the TitledVideoSection holder; type 23
            // uses the same view class with a different holder.
            case 24:
            case 25:
                TitleInView titledView = new TitleInView(context);
                viewHolder = new TitledVideoSection.TitleViewHolder(titledView);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        SectionItem sectionItem = getSectionItem(position);
        // Headers map to 0, the BrandView case; other positions ask their section for a type at
        // the in-section index. The section is looked up before the header check but is used only
        // for non-header positions.
        return isHeaderPosition(position) ? 0 : sectionItem.getViewType(getPositionInSection(position));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Base recycling runs first, and then any BaseViewHolder is asked to refresh.
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).refresh();
        }
    }

    @Override
    public int getColumnCount() {
        // A fixed value that does not depend on which sections are loaded.
        return 60;
    }

    public SmallPlayerView getSmallPlayerView() {
        // May be null before a type 11 holder is created or after releaseSmallPlayer.
        return smallPlayerView;
    }

    public void releaseSmallPlayer() {
        // Sections are cleared first and then the cached player view is dropped, so the next type
        // 11 holder inflates a new one.
        clearSections();
        smallPlayerView = null;
    }
}
