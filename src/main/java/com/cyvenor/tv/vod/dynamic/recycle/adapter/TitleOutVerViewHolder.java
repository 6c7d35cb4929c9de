/*
 * Binds one EPG item to a vertical poster card: its image, its title, its description as the
 * bottom tag and a colored corner tag. A click first offers the item to the PlayerManager. When
 * the PlayerManager declines it, the holder reports the visible range for data type 8 items and
 * then jumps to the video page. onRecycle passes the card to the base holder's loadImage.
 */
package com.cyvenor.tv.vod.dynamic.recycle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgItemHolder;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;

public class TitleOutVerViewHolder extends VodEpgItemHolder {
    private TitleOutVerView titleView;

    public TitleOutVerViewHolder(TitleOutVerView view) {
        super(view);
        titleView = view;
    }

    @Override
    public void bindItem(@NonNull final Context context, @NonNull final IVodEpgBaseItem item, boolean multiSelect,
                         final int position, final PlayerUiListener playCallback) {
        super.bindItem(context, item, multiSelect, position, playCallback);
        // The base bind runs first, and a null item then stops before any view is touched.
        if (item == null) {
            return;
        }

        VodPlayUtils.loadViewImage(context, titleView, item.getImage());
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The jump happens even when playCallback is null; only the visible-range report
                // needs the callback.
                if (!PlayerManager.getInstance().applyEpgItem(item.getVideoId(), item)) {
                    if (playCallback != null && item.getDataType() == 8 && titleView.getParent() instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) titleView.getParent();
                        // Both positions stay 0 when the parent's layout manager is not a
                        // LinearLayoutManager.
                        int firstVisibleItemPosition = 0;
                        int lastVisibleItemPosition = 0;
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        }
                        playCallback.onLikeItemClicked(position, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                    VodJumper.jumpToEpgVideo(item, context, true, false, playCallback);
                }

            }
        });
        titleView.setTitle(item.getName());
        titleView.setBottomTag(item.getDesc());
        // VodPlayUtils parses the corner color string before it reaches the view.
        titleView.setTopTag(item.getCornerFont(), VodPlayUtils.parseColor(item.getCornerColor()));

    }

    @Override
    public void onRecycle() {
        loadImage(titleView);
    }
}
