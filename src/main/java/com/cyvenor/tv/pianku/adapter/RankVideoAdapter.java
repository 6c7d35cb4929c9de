/*
 * Shows RankVideo entries as ranked RankPosterView tiles on top of PagedAdapter. The four badge
 * drawables are loaded once in the constructor and chosen per tile by the item's index, and
 * recycled holders release their elements and image work. Clicking a tile builds VodJumpParams
 * from collection_id or videoid depending on the item's type and opens the play page.
 * shouldLoadMore answers false for every position, so this list does not request more pages on
 * that check.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.http.bean.RankVideo;
import com.cyvenor.tv.pianku.util.FilterHelper;
import com.cyvenor.tv.pianku.view.RankPosterView;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.ClickableViewHolder;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;

public class RankVideoAdapter extends PagedAdapter<RankVideo> {

    private static String TAG = "RankVideoListAdapter";
    /**
     * Badge backgrounds shared by all tiles: indexes 1 to 3 get their own, every other index this
     * default one.
     */
    private Drawable defaultTagDrawable;
    private Drawable topOneDrawable;
    private Drawable topTwoDrawable;
    private Drawable topThreeDrawable;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RankVideoAdapter(Context context) {
        super(context);
        // Reads the inherited context field, so it follows the super call.
        loadDrawables();
    }

    private void loadDrawables() {
        topOneDrawable = context.getResources().getDrawable(
                R.drawable.rank_left_tag_top1);
        topTwoDrawable = context.getResources().getDrawable(
                R.drawable.rank_left_tag_top2);
        topThreeDrawable = context.getResources().getDrawable(
                R.drawable.rank_left_tag_top3);
        defaultTagDrawable = context.getResources().getDrawable(
                R.drawable.rank_left_tag_top);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int tep) {
        RankPosterView itemView = new RankPosterView(context);
        itemView.setPlaceDrawable(context.getResources().getDrawable(R.drawable.sdk_templateview_defalut_img));
        return new RankVideoViewHolder(itemView);
    }

    public void recycleHolder(BaseViewHolder holder) {
        // Base recycling runs before the element and image cleanup below.
        super.onViewRecycled(holder);
        if (holder != null && holder.itemView instanceof UnionElementView) {
            UnionElementView view = (UnionElementView) holder.itemView;
            view.releaseElements();
            // An IllegalArgumentException from clearView is only printed, so recycling still
            // completes.
            try {
                ImageLoader.getInstance().clearView(view.getContext(), ((UnionElementView) holder.itemView));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean shouldLoadMore(int position) {
        // False for every position, whatever the list size.
        return false;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    class RankVideoViewHolder extends ClickableViewHolder<RankVideo> {
        public RankVideoViewHolder(RankPosterView itemView) {
            super(itemView);
        }

        @Override
        protected void onItemClick(RankVideo item) {
            if (item != null) {
                // At least one id must be positive; otherwise it logs and does not jump.
                if (item.getCollection_id() <= 0 && item.getVideoid() <= 0) {
                    Logger.d(TAG, "RankVideoHolder gotoPlayPage collection_id and videoid is null");
                } else {
                    VodJumpParams params = new VodJumpParams();
                    int clipId = item.getCollection_id();
                    int partId = item.getVideoid();

                    // Type 1 jumps by videoid as part id; any other type by collection_id as clip
                    // id. Example: type 1 with videoid 88 gives partId 88 and no clip id.
                    switch (item.getType()) {
                        case 1:
                            params.setPartId(partId);
                            break;
                        default:
                            params.setClipId(clipId);
                            break;
                    }
                    params.setTitile(item.getVideo_subtile());
                    PageJumper.playVodPage(params);
                }
            }
        }

        @Override
        public void bind(RankVideo item, int position) {
            super.bind(item, position);
            if (item != null) {
                if (!StringUtils.isEmpty(item.getImage())) {
                    FilterHelper.bindView(context, titleView, item.getImage());
                }

                if (!StringUtils.isEmpty(item.getDesc())) {
                    titleView.setBottomTag(item.getDesc());
                }
                if (!StringUtils.isEmpty(item.getCollection_name())) {
                    titleView.setTitle(item.getCollection_name());
                }

                if (titleView instanceof RankPosterView) {
                    ((RankPosterView) titleView).setText(String.valueOf(item.getIndex()));
                    int currentIndex = item.getIndex();
                    // Indexes 1, 2 and 3 get distinct badges; 0, negatives and 4 or more fall to
                    // the default.
                    switch (currentIndex) {
                        case 1:
                            ((RankPosterView) titleView).setLeftShapTagBackground(topOneDrawable);
                            break;
                        case 2:
                            ((RankPosterView) titleView).setLeftShapTagBackground(topTwoDrawable);
                            break;
                        case 3:
                            ((RankPosterView) titleView).setLeftShapTagBackground(topThreeDrawable);
                            break;
                        default:
                            ((RankPosterView) titleView).setLeftShapTagBackground(defaultTagDrawable);
                            break;
                    }
                }
            }
        }

    }
}
