/*
 * Caches the child views of one list row for a RecyclerView adapter: the constructor finds each
 * one once by id, and the getters hand back the stored references so binding code does not search
 * the row again.
 */
package com.cyvenor.tv.sdk.templateview.View.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.View.ShapeTextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private ScaleTextView textView;
    private ScaleView playingFlag;
    private ShapeTextView vipTag;
    private ScaleLinearLayout itemRoot;

    /**
     * Each lookup gives null when the row layout lacks that id, and the cast throws if the view
     * there is of another type; itemRoot is cached but has no getter.
     */
    public ItemViewHolder(final View itemView) {
        super(itemView);
        textView = (ScaleTextView) itemView.findViewById(R.id.sdk_templeteview_item_text);
        playingFlag = (ScaleView) itemView.findViewById(R.id.sdk_templeteview_playing_flag);
        itemRoot = (ScaleLinearLayout) itemView.findViewById(R.id.sdk_templeteview_item_root);
        vipTag = (ShapeTextView) itemView.findViewById(R.id.sdk_templatebiew_vip_tag);
    }

    public ScaleTextView getTextView() {
        return textView;
    }

    public ScaleView getPlayingFlag() {
        return playingFlag;
    }

    public ShapeTextView getVipTag() {
        return vipTag;
    }
}
