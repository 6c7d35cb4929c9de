/*
 * Shows HitDoc entries as poster tiles in a paged RecyclerView built on PagedAdapter. setItems
 * hands the page data and total count to the base class and records a displayMode that decides
 * which loadListener callback loadPage fires. Each HitDocViewHolder fills a TitleOutVerView with
 * image, update info, title and an optional coloured top tag read from JSON, and on click builds
 * VodJumpParams from the item's ic code before opening the play page. Recycled holders release
 * their elements and image requests.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.http.bean.HitDoc;
import com.cyvenor.tv.pianku.util.FilterHelper;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.ClickableViewHolder;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HitDocAdapter extends PagedAdapter<HitDoc> {
    /**
     * 1 routes loadPage to onIndexSelected; any other value, including the default 0 before
     * setItems is called, goes to onIndexChanged.
     */
    private int displayMode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HitDocAdapter(Context context) {
        super(context);
    }

    public void setItems(List<HitDoc> list, int totalCount, int displayMode) {
        super.setItemsWithCount(list, totalCount);
        this.displayMode = displayMode;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int tep) {
        TitleOutVerView itemView = new TitleOutVerView(context);
        // Every new tile gets the same default image as its placeholder drawable.
        itemView.setPlaceDrawable(context.getResources().getDrawable(R.drawable.sdk_templateview_defalut_img));
        return new HitDocViewHolder(itemView);
    }

    @Override
    public void loadPage(int pageId) {
        // Base paging runs first, then the listener is told which page id was requested.
        super.loadPage(pageId);
        if (displayMode == 1) {
            loadListener.onIndexSelected(pageId);
        } else {
            loadListener.onIndexChanged(pageId);
        }
    }

    public void recycleHolder(BaseViewHolder holder) {
        // Base recycling runs before the element and image cleanup below.
        super.onViewRecycled(holder);
        if (holder != null && holder.itemView instanceof UnionElementView) {
            UnionElementView view = (UnionElementView) holder.itemView;
            view.releaseElements();
            // An IllegalArgumentException from clearView is only printed, so recycling of the
            // holder still completes.
            try {
                ImageLoader.getInstance().clearView(view.getContext(), ((UnionElementView) holder.itemView));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    class HitDocViewHolder extends ClickableViewHolder<HitDoc> {
        public HitDocViewHolder(TitleOutVerView itemView) {
            super(itemView);
            // Focus changes on the tile are forwarded to the inherited focusListener when one is
            // set.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (focusListener != null) {
                        focusListener.onFocusChange(view, hasFocus);
                    }
                }
            });
        }

        @Override
        protected void onItemClick(HitDoc item) {
            if (item != null) {
                // At least one of clipId or playPartId is required; with both empty it only logs
                // and does not jump.
                if (StringUtils.isEmpty(item.getClipId())
                        && StringUtils.isEmpty(item.getPlayPartId())) {
                    Logger.d("PiankuVideoListAdapter", "PiankuVideoHolder gotoPlayPage clipId and playPartId is null");
                } else {
                    VodJumpParams params = new VodJumpParams();
                    // Non-numeric ids become -1 instead of throwing NumberFormatException.
                    int clipId = StringUtils.isNumeric(item.getClipId()) ? Integer.parseInt(item.getClipId()) : -1;
                    int partId = StringUtils.isNumeric(item.getPlayPartId()) ? Integer.parseInt(item.getPlayPartId()) : -1;

                    // ic picks which ids are sent: 0 clip and part, 1 clip only, 2 the clip id as
                    // pllid plus part, 3 part only; any other ic sends just the title. Example: ic
                    // 2, clipId 57, playPartId 9 gives pllid 57 and partId 9.
                    if ("0".equals(item.getIc())) {
                        params.setClipId(clipId);
                        params.setPartId(partId);
                    } else if ("1".equals(item.getIc())) {
                        params.setClipId(clipId);
                    } else if ("2".equals(item.getIc())) {
                        params.setPllid(clipId);
                        params.setPartId(partId);
                    } else if ("3".equals(item.getIc())) {
                        params.setPartId(partId);
                    }
                    params.setTitile(item.getSubtitle());
                    PageJumper.playVodPage(params);
                }
            }
        }

        @Override
        public void bind(HitDoc item, int position) {
            super.bind(item, position);
            if (item != null) {
                // Each field is written only when it is non-empty.
                if (!StringUtils.isEmpty(item.getImg())) {
                    FilterHelper.bindView(context, titleView, item.getImg());
                }
                if (!StringUtils.isEmpty(item.getUpdateInfo())) {
                    titleView.setBottomTag(item.getUpdateInfo());
                }
                if (!StringUtils.isEmpty(item.getTitle())) {
                    titleView.setTitle(item.getTitle());
                }

                bindRightCorner(item);
            }
        }

        private void bindRightCorner(HitDoc vodItem) {
            if (vodItem != null && !StringUtils.isEmpty(vodItem.getRightCorner())) {
                try {
                    // rightCorner holds a JSON string; a tag is shown only when both "text" and
                    // "color" keys exist, and malformed JSON is printed and skipped.
                    JSONObject rightCorner = new JSONObject(vodItem.getRightCorner());
                    if (rightCorner.has("text") && rightCorner.has("color")) {
                        int color;
                        try {
                            color = Color.parseColor(rightCorner.getString("color"));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            color = Color.WHITE;
                        }
                        // white doubles as the "unparsable color" marker
                        if (color != Color.WHITE) {
                            titleView.setTopTag(rightCorner.getString("text"), color);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
