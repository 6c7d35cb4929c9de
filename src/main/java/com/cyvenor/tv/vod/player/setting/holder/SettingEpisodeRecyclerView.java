/*
 * Episode list that treats focus as selection. Whenever focus lands on a child whose adapter
 * position differs from the last one reported, it stores that position and passes it to the
 * PositionListener. focusChildAt moves focus to a child later on the UI thread.
 */
package com.cyvenor.tv.vod.player.setting.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.player.setting.callback.PositionListener;

public class SettingEpisodeRecyclerView extends VodChildRecyclerView {

    /**
     * Last adapter position passed to the listener. Starting at NO_POSITION means the first
     * focused item is always reported.
     */
    protected int selectedPosition = NO_POSITION;

    private PositionListener itemSelectedListener;

    public SettingEpisodeRecyclerView(Context context) {
        this(context, null);
    }

    public SettingEpisodeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingEpisodeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int currPosition = getChildAdapterPosition(child);
        // Children with no adapter position are skipped, and focus returning to the same item does
        // not fire the listener again.
        if (currPosition != NO_POSITION && selectedPosition != currPosition) {
            selectedPosition = currPosition;
            if (itemSelectedListener != null) {
                itemSelectedListener.onPositionSelected(currPosition);
            }
        }
    }

    public void setOnItemSelectedListener(PositionListener onItemSelectedListener) {
        this.itemSelectedListener = onItemSelectedListener;
    }

    public void focusChildAt(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                // The index counts laid-out children, not adapter positions, and is clamped into
                // range. With 6 children, position 9 becomes 5. With no children it ends at 0,
                // getChildAt returns null and the list itself takes focus.
                int targetPosition = position;
                if (targetPosition >= getChildCount()) {
                    targetPosition = getChildCount() - 1;
                }
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                View view = getChildAt(targetPosition);
                if (view != null) {
                    view.requestFocus();
                } else {
                    Logger.w("SettingEpisodeRecyclerView", "getFocus failed for :" + targetPosition);
                    requestFocus();
                }
            }
        });

    }
}
