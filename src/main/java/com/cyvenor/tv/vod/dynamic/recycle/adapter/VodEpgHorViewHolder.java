/*
 * Binds one EPG item to a horizontal card and wires its click. During binding, items of data types
 * 1, 2, 3 and 14 are offered to the PlayerManager, and the card is marked as playing when the
 * PlayerManager accepts them; other types are never marked. A click works only when a play
 * callback is present: an accepted item enters full screen, and otherwise data type 8 items report
 * the visible range before the page jumps to the video. onRecycle passes the card to the base
 * holder's loadImage.
 */
package com.cyvenor.tv.vod.dynamic.recycle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoPLItemModel;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgHorView;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgItemHolder;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;

public class VodEpgHorViewHolder extends VodEpgItemHolder {
    public VodEpgHorView horView;

    public VodEpgHorViewHolder(VodEpgHorView view) {
        super(view);
        horView = view;
    }

    @Override
    public void onRecycle() {
        loadImage(horView);
    }

    @Override
    public void bindItem(@NonNull final Context context, @NonNull final IVodEpgBaseItem item, boolean multiSelect,
                         final int position, final PlayerUiListener playCallback) {
        super.bindItem(context, item, multiSelect, position, playCallback);
        // The null check comes after the base bind, so a null item still reaches super.bindItem.
        if (item != null) {
            // Data type 13 sets plType to 1, which switches the tag below from the description to
            // the play count; every other type gives 0.
            int plType = item.getDataType() == 13 ? 1 : 0;
            VodPlayUtils.loadViewImage(context, horView, item.getImage());
            horView.setOnClickListener(new View.OnClickListener() {

                // Nothing happens when playCallback is null. If applyEpgItem accepts the item,
                // the page enters full screen and there is no jump.
                @Override
                public void onClick(View v) {
                    if (playCallback != null) {
                        if (PlayerManager.getInstance().applyEpgItem(item.getVideoId(), item)) {
                            playCallback.onEnterFullScreen();
                        } else {
                            // Only a data type 8 card inside a RecyclerView reports its position
                            // together with the first and last visible positions. Those positions
                            // stay 0 for layout managers other than LinearLayoutManager.
                            if (item.getDataType() == 8 && horView.getParent() instanceof RecyclerView) {
                                RecyclerView recyclerView = (RecyclerView) horView.getParent();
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
                }
            });
            if (item.getDataType() == 1 || item.getDataType() == 2 || item.getDataType() == 3 || item.getDataType() == 14) {
                // The playing state is the result of applyEpgItem, the same call the click makes,
                // so that call runs on every bind of these types.
                horView.setPlaying(PlayerManager.getInstance().applyEpgItem(item.getVideoId(), item));
            } else {
                horView.setPlaying(false);
            }
            horView.setMainTitle(item.getName());
            // A type 13 item that is not a VideoPLItemModel falls back to the description tag; the
            // play count is turned into a string by concatenation.
            if (plType != 0 && item instanceof VideoPLItemModel) {
                horView.setTopTag(((VideoPLItemModel) item).getPlcount() + "");
            } else {
                horView.setBottomTag(item.getDesc());
            }
            // The corner tag uses the two-argument overload with the parsed color, which is a
            // different overload from the one-argument call that shows the play count.
            horView.setTopTag(item.getCornerFont(), VodPlayUtils.parseColor(item.getCornerColor()));
        }
    }
}
