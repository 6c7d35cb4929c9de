/*
 * Recycler list for voice search results that draws the focused item, and the one focused just
 * before it, above their neighbours, and sends the Back key to a listener. A global focus
 * listener, registered while attached, records the previous focus. dispatchDraw turns that record
 * and the current focus into drawOrder, which getChildDrawingOrder reads for each drawing
 * position.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvenor.tv.sdk.recyclerview.LongPressHandler;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchVoiceRecyclerView extends TvRecyclerView {
    /**
     * Reused across frames; holds child indexes in draw order and is rebuilt at the start of every
     * dispatchDraw.
     */
    private List<Integer> drawOrder = new ArrayList();
    private SearchVoiceRecyclerView.BackPressedListener backPressedListener;
    // Item view that held focus before the latest focus change.
    private View lastFocusedItem;

    public SearchVoiceRecyclerView(Context context) {
        super(context);
    }

    public SearchVoiceRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SearchVoiceRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so a detached list stops receiving the window's
        // focus changes.
        this.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusChangeListener);
    }

    public void setBackPressedListener(SearchVoiceRecyclerView.BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The matching key-up still goes through super.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Fetched and disabled only on the first Back press; later presses skip this because
            // the field is then non-null.
            if(this.longPressHandler == null) {
                this.longPressHandler = this.getLongPressHandler();
                this.longPressHandler.setEnabled(false);
            }

            if(this.backPressedListener != null) {
                // When a listener is set, its result is returned and super never sees the Back
                // key-down.
                return this.backPressedListener.onBackPressed();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    // Draws the previously focused item and then the focused child last, so they stay on top.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        this.drawOrder.clear();

        int index;
        for(index = 0; index < this.getChildCount(); ++index) {
            this.drawOrder.add(index);
        }

        if(this.lastFocusedItem != null) {
            // indexOfChild returns -1 when the stored view is not a direct child, such as a view
            // nested inside an item, and the guard then skips it.
            index = this.indexOfChild(this.lastFocusedItem);
            if(index >= 0) {
                this.drawOrder.remove(Integer.valueOf(index));
                this.drawOrder.add(index);
            }
        }

        // Worked order: with four children, previous focus at index 1 and current focus at index
        // 2, drawOrder becomes [0, 3, 1, 2].
        if(this.getFocusedChild() != null) {
            index = this.indexOfChild(this.getFocusedChild());
            if(index >= 0) {
                this.drawOrder.remove(Integer.valueOf(index));
                this.drawOrder.add(index);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Uses the default order when the child count differs from the one drawOrder was built
        // for.
        return this.drawOrder.size() == childCount? this.drawOrder.get(drawingPosition):drawingPosition;
    }

    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // findContainingItemView is non-null only when oldFocus lies inside one of this list's
            // items; focus arriving from outside clears the record.
            if(oldFocus != null && SearchVoiceRecyclerView.this.findContainingItemView(oldFocus) != null) {
                SearchVoiceRecyclerView.this.lastFocusedItem = oldFocus;
            } else {
                SearchVoiceRecyclerView.this.lastFocusedItem = null;
            }

        }
    };
    private LongPressHandler longPressHandler;

    public interface BackPressedListener {
        boolean onBackPressed();
    }
}
