/*
 * A keyboard grid that swallows D-pad left on keys in the first column, and D-pad up on first-row
 * keys that name no explicit up target. Focus therefore stays on the keyboard for those moves.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;

/**
 * 键盘的RecyclerVIew，就是简单地需要限制横向划出、上划边界的问题
 */
public class KeyBoardRecyclerView extends ScaleRecyclerView {

    /**
     * Stays 3 until a GridLayoutManager is set, then follows its span count.
     */
    private int spanCount = 3;

    public KeyBoardRecyclerView(Context context) {
        super(context);
    }

    public KeyBoardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (null != layout) {
            if (layout instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View focused = getFocusedChild();
                if (null != focused) {
                    int position = indexOfChild(focused);
                    // Tests the column using the child index among attached views: with 5 columns,
                    // index 5 gives 5 % 5 = 0, so the key is blocked.
                    if (position % spanCount == 0) {
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View focused = getFocusedChild();
                if (null != focused) {
                    int position = indexOfChild(focused);
                    // getNextFocusUpId is negative when no up target is set, so a first-row key
                    // with an explicit target can still move up.
                    if (position < spanCount && focused.getNextFocusUpId() < 0) {
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
