/*
 * Builds the channel page's rows from a sectioned list in which each adapter position maps to a
 * SectionItem through the SectionAdapter lookups, and that section item supplies the view type and
 * item offsets for its position inside the section. onCreateViewHolder turns each view type number
 * into a concrete item view and matching holder. It hands the player and immersive controllers to
 * the few views that take them, so setControllers has to run before holders of those types are
 * created. Header positions report type 0 and so get the brand view. getView substitutes the
 * focused child for locker sections, and recycled BaseViewHolders are asked to refresh themselves.
 */
package com.cyvenor.tv.channel.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.controller.PlayerControl;
import com.cyvenor.tv.channel.controller.VideoListView;
import com.cyvenor.tv.channel.views.ItemOffsetsProvider;
import com.cyvenor.tv.channel.views.ItemViewProvider;
import com.cyvenor.tv.channel.views.item.ChannelPlayAnchorView;
import com.cyvenor.tv.channel.views.item.FourTitleInView;
import com.cyvenor.tv.channel.views.item.HistoryPianKuView;
import com.cyvenor.tv.channel.views.item.ImmersiveFlashView;
import com.cyvenor.tv.channel.views.item.NoticeTimeView;
import com.cyvenor.tv.channel.views.item.OneAddFourView;
import com.cyvenor.tv.channel.views.item.VideoClipsContentListView;
import com.cyvenor.tv.channel.views.item.lockerview.LockerView;
import com.cyvenor.tv.channel.views.item.sports.SportsListView;
import com.cyvenor.tv.channel.views.holder.FourTitleInPresenter;
import com.cyvenor.tv.channel.views.holder.OneAddFourPresenter;
import com.cyvenor.tv.channel.views.module.AllChannelAdapter;
import com.cyvenor.tv.channel.views.module.BaseChannelAdapter;
import com.cyvenor.tv.channel.views.module.ChannelClassifyAdapter;
import com.cyvenor.tv.channel.views.module.ChildCircleAdapter;
import com.cyvenor.tv.channel.views.module.ClassifyNewAdapter;
import com.cyvenor.tv.channel.views.module.HistoryPianKuAdapter;
import com.cyvenor.tv.channel.views.module.ImmersiveFlashAdapter;
import com.cyvenor.tv.channel.views.module.LockerAdapter;
import com.cyvenor.tv.channel.views.module.MixedVideoAdapter;
import com.cyvenor.tv.channel.views.module.NoticeAdapter;
import com.cyvenor.tv.channel.views.module.OneBigHorizontalAdapter;
import com.cyvenor.tv.channel.views.module.ShortVideoAdapter;
import com.cyvenor.tv.channel.views.module.ShortVideoTopicAdapter;
import com.cyvenor.tv.channel.views.module.SimpleTagAdapter;
import com.cyvenor.tv.channel.views.module.StarAdapter;
import com.cyvenor.tv.channel.views.module.TitleOutCircleAdapter;
import com.cyvenor.tv.channel.views.module.TitleOutHorAdapter;
import com.cyvenor.tv.channel.views.module.TitleOutHorNewAdapter;
import com.cyvenor.tv.channel.views.module.TitleOutVerAdapter;
import com.cyvenor.tv.channel.views.module.TwoBigHorizontalAdapter;
import com.cyvenor.tv.channel.views.module.UPGCAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.adapter.SectionAdapter;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.sdk.templateview.item.BrandView;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyNewView;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyView;
import com.cyvenor.tv.sdk.templateview.item.ChannelStarView;
import com.cyvenor.tv.sdk.templateview.item.ChildCircleView;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoContentView;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoTopicView;
import com.cyvenor.tv.sdk.templateview.item.SimpleTagView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutCircleView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorNewView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.sdk.templateview.item.UPGCView;

public class ChannelModuleAdapter extends SectionAdapter implements ItemViewProvider, ItemOffsetsProvider {

    /**
     * Null until setControllers runs; read only when a view of type 1, 7 or 27 is created, so
     * views built earlier were given null.
     */
    private PlayerControl playerController;
    /**
     * Read only when a type 26 view is created; views created before setControllers receive null.
     */
    private VideoListView immersiveController;

    public void setControllers(PlayerControl playerControl, VideoListView videoListCallback) {
        this.playerController = playerControl;
        this.immersiveController = videoListCallback;
    }

    /**
     * The section is inserted whatever the item is, including null; only the scroll below depends
     * on the conditions.
     */
    public void addSectionAt(@NonNull TvRecyclerView recyclerView, final int section, SectionItem item) {
        super.insertSection(section, item);

        // Only an insert at the front (index 0 or below) of a non-null item, while the list does
        // not hold focus, scrolls back to the top, so a list the user is navigating keeps its
        // position.
        if (section <= 0 && !recyclerView.hasFocus() && item != null) {
            // post defers the scroll to the view's message queue, so it runs after the current
            // insertion call has returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Constant column count reported to this provider's callers; it does not vary with the
     * sections present.
     */
    @Override
    public int getColumnCount() {
        return 60;
    }

    /**
     * Header positions, and positions with no section item, leave outRect exactly as passed in;
     * otherwise the adapter position is converted to an index within its section and the section
     * item fills outRect.
     */
    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        if (!isHeaderPosition(position)) {
            SectionItem sectionItem = getSectionItem(position);
            if (sectionItem != null) {
                int positionInSection = getPositionInSection(position);
                sectionItem.getItemOffsets(positionInSection, outRect);
            }
        }
    }

    /**
     * Maps each view type number to a new item view wrapped in its holder; a type with no case
     * falls through to default and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Context context = parent.getContext();
        switch (viewType) {
            case 0:
                BrandView brandView = new BrandView(context);
                viewHolder = new BaseChannelAdapter.BrandViewHolder(brandView);
                break;

            // Types 1 and 7 share one view and presenter; the view receives the player controller
            // current at creation time.
            case 1:
            case 7:
                OneAddFourView oneAddFourView = new OneAddFourView(context);
                oneAddFourView.setPlayerController(playerController);
                viewHolder = new OneAddFourPresenter(oneAddFourView);
                break;

            case 2:
                TitleOutCircleView titleOutCircleView = new TitleOutCircleView(context);
                viewHolder = new TitleOutCircleAdapter.TitleOutCircleHolder(titleOutCircleView);
                break;

            case 3:
                TitleOutHorView titleOutHorView = new TitleOutHorView(context);
                viewHolder = new TitleOutHorAdapter.TitleOutHorHolder(titleOutHorView);
                break;

            case 4:
                TitleOutVerView titleOutVerView = new TitleOutVerView(context);
                viewHolder = new TitleOutVerAdapter.TitleOutVerHolder(titleOutVerView);
                break;

            case 5:
                ChannelClassifyView entranceItemView = new ChannelClassifyView(context);
                viewHolder = new ChannelClassifyAdapter.ChannelClassifyViewHolder(entranceItemView);
                break;

            case 6:
                SimpleView simpleView = new SimpleView(context);
                viewHolder = new AllChannelAdapter.SimpleViewHolder(simpleView);
                break;

            case 8:
                ChannelStarView channelStarView = new ChannelStarView(context);
                viewHolder = new StarAdapter.StarViewHolder(channelStarView);
                break;

            case 9:
                UPGCView upgcView = new UPGCView(context);
                viewHolder = new UPGCAdapter.UPGCHolder(upgcView);
                break;

            case 10:
                TitleOutHorNewView titleOutHorNewView = new TitleOutHorNewView(context);
                viewHolder = new TitleOutHorNewAdapter.TitleOutHorNewHolder(titleOutHorNewView);
                break;

            case 11:
                ShortVideoTopicView shortVideoTopicView = new ShortVideoTopicView(context);
                viewHolder = new ShortVideoTopicAdapter.ShortVideoTopicHolder(shortVideoTopicView);
                break;

            case 12:
                ShortVideoContentView shortVideoContentView = new ShortVideoContentView(context);
                viewHolder = new ShortVideoAdapter.ShortVideoHolder(shortVideoContentView);
                break;

            case 13:
                VideoClipsContentListView videoClipsContentListView =
                        new VideoClipsContentListView(context);
                viewHolder = new ShortVideoAdapter.ContentListHolder(videoClipsContentListView);
                break;
            case 14:
                FourTitleInView fourTitleInView = new FourTitleInView(context);
                viewHolder = new FourTitleInPresenter(fourTitleInView);
                break;

            case 15:
                HistoryPianKuView historyPianKuView = new HistoryPianKuView(context);
                viewHolder = new HistoryPianKuAdapter.HistoryPianKuViewHolder(historyPianKuView);
                break;

            case 16:
                ChildCircleView childCircleView = new ChildCircleView(context);
                viewHolder = new ChildCircleAdapter.ChildCircleViewHolder(childCircleView);
                break;

            case 17:
                ChannelClassifyNewView newView = new ChannelClassifyNewView(context);
                viewHolder = new ClassifyNewAdapter.ClassifyNewViewHolder(newView);
                break;

            // Types 18, 19 and 21 all build a SimpleTagView but wrap it in three different holder
            // classes, so how the tag is bound depends on the holder, not the view.
            case 18:
                SimpleTagView simpleTagView = new SimpleTagView(context);
                viewHolder = new OneBigHorizontalAdapter.TagHolder(simpleTagView);
                break;

            case 19:
                SimpleTagView simpleTagView2 = new SimpleTagView(context);
                viewHolder = new SimpleTagAdapter.SimpleTagHolder(simpleTagView2);
                break;
            case 20:
                TitleInView titleInView = new TitleInView(context);
                viewHolder = new TwoBigHorizontalAdapter.TitleInHolder(titleInView);
                break;

            case 21:
                SimpleTagView simpleTagView3 = new SimpleTagView(context);
                viewHolder = new TwoBigHorizontalAdapter.SimpleTagHolder(simpleTagView3);
                break;

            case 22:
                NoticeTimeView noticeTimeView = new NoticeTimeView(context);
                viewHolder = new NoticeAdapter.NoticeTimeHolder(noticeTimeView);
                break;

            // Type 23 is a bare, empty View wrapped as a spacer holder.
            case 23:
                View spacerView = new View(context);
                viewHolder = new NoticeAdapter.SpacerHolder(spacerView);
                break;

            // Types 24 and 25 both produce the same locker view and holder.
            case 24:
            case 25:
                LockerView lockerView = new LockerView(context);
                viewHolder = new LockerAdapter.LockerViewHolder(lockerView);
                break;

            // The immersive controller is handed over here only, at creation; a later
            // setControllers call does not reach existing views.
            case 26:
                ImmersiveFlashView immersiveFlashView = new ImmersiveFlashView(context);
                immersiveFlashView.setImmersiveController(immersiveController);
                viewHolder = new ImmersiveFlashAdapter.ImmersiveFlashViewHolder(immersiveFlashView);
                break;

            // The anchor view receives the player controller at creation, like the type 1 and 7
            // views.
            case 27:
                ChannelPlayAnchorView anchorView = new ChannelPlayAnchorView(context);
                anchorView.setPlayerControl(playerController);
                viewHolder = new MixedVideoAdapter.AnchorHolder(anchorView);
                break;

            case 28:
                SportsListView sportsListView = new SportsListView(context);
                viewHolder = new MixedVideoAdapter.SportsListHolder(sportsListView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    /**
     * Returns 0 for every position; the row types RecyclerView uses come from getItemViewType
     * below, not from this method.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    /**
     * The section item is looked up before the header test; header positions return 0, which
     * onCreateViewHolder turns into a brand view holder, and every other position asks its section
     * item for the type at its index in the section.
     */
    @Override
    public int getItemViewType(int position) {
        SectionItem sectionItem = getSectionItem(position);
        return isHeaderPosition(position) ? 0
                : sectionItem.getViewType(getPositionInSection(position));
    }

    /**
     * For rows belonging to a LockerAdapter section, the view handed back is the currently focused
     * descendant of the row (findFocus gives null when nothing in it has focus); every other row
     * is returned unchanged.
     */
    @Override
    public View getView(int position, View itemView) {
        SectionItem sectionItem = getSectionItem(position);
        if (sectionItem instanceof LockerAdapter && itemView != null) {
            itemView = itemView.findFocus();
        }

        return itemView;
    }

    /**
     * The base recycling runs first, then any BaseViewHolder resets itself through refresh() once
     * it leaves the screen.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).refresh();
        }
    }

}
