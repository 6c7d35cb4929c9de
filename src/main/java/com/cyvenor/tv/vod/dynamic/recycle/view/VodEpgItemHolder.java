/*
 * Base view holder for episode list items. Subclasses must implement onRecycle and may override
 * bindItem, which does nothing here, to fill an item from its episode entry, playing flag,
 * position and UI listener.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

/**
 * 选集列表ViewHolder基类
 */
public abstract class VodEpgItemHolder extends TvViewHolder{

    public VodEpgItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void onRecycle();

    //自定义回调，绑定项目
    public void bindItem(@NonNull Context context, @NonNull IVodEpgBaseItem item, boolean isPlaying,
                         int position, PlayerUiListener playerUiListener){

    }

    /**
     * Despite its name it loads nothing: it releases the view's elements and clears the image
     * loader's work on that view. A null view is skipped, and an IllegalArgumentException from the
     * loader is only printed.
     */
    protected void loadImage(UnionElementView itemView){
        if (itemView != null) {
            itemView.releaseElements();
            try {
                ImageLoader.getInstance().clearView(itemView.getContext(), itemView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selection changes do nothing unless a subclass overrides these hooks.
     */
    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemUnselected() {
    }
}
