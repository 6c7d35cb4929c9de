/*
 * Abstract list adapter for a VerticalListView. It hooks every item view built by a subclass up to
 * itself for key, click, focus and touch events. getView wraps the subclass's createItemView and
 * writes the item's position into a resource-keyed view tag, which each handler reads back to
 * report the position. D-pad up and down key-downs become list scrolling and never reach the item
 * key listener. Other keys, clicks and focus changes go with the position to whichever optional
 * listeners the setters installed, and a touch-up is routed through performClick so touch and keys
 * share onClick.
 */
package com.cyvenor.tv.sdk.playerframework.ui.adapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.view.VerticalListView;

public abstract class BaseListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Receives the scroll and selection calls. It is set once in the constructor and is
     * package-visible so subclasses here can call it too.
     */
    VerticalListView listView;
    OnItemKeyListener keyListener;
    OnItemClickListener clickListener;
    OnItemFocusListener focusListener;

    public BaseListAdapter(VerticalListView listView) {
        this.listView = listView;
    }

    /**
     * May reuse convertView. A null return makes getView return null and attach nothing.
     */
    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    public void setKeyListener(OnItemKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setClickListener(OnItemClickListener l) {
        clickListener = l;
    }

    public void setFocusListener(OnItemFocusListener l) {
        focusListener = l;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // The listeners and the position tag are set again on every bind, so a recycled view
        // always carries the position it was last bound to.
        View view = createItemView(index, convertView, parent);
        if (view != null) {
            view.setOnKeyListener(this);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnTouchListener(new TouchClickListener());

            // The tag is keyed by a resource id, so subclasses can still use the plain setTag
            // slot, as MenuAdapter does for its ViewHolder.
            view.setTag(R.id.sdkplayer_vertical_list_position, index);
        }
        return view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Only the key-down of up/down is consumed here. Pressing DOWN on item 3 calls
        // scrollToNext and returns true, while the matching key-up falls through to keyListener
        // with index 3.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                listView.scrollToPrevious();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                listView.scrollToNext();
                return true;
            default:
                break;
            }
        }
        if (keyListener != null) {
            // Handlers expect views bound through getView, which sets this tag.
            int index = (Integer) v.getTag(R.id.sdkplayer_vertical_list_position);
            isConsumed = keyListener.onItemKey(v, event, index);
        }
        return isConsumed;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag(R.id.sdkplayer_vertical_list_position);
        // The child is selected before the listener runs, and the listener's boolean result is
        // ignored at this level.
        listView.setSelectedChild(index);

        if (clickListener != null) {
            clickListener.onItemClick(v, index);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusListener != null && v != null) {
            int index = (Integer) v.getTag(R.id.sdkplayer_vertical_list_position);
            focusListener.onItemFocusChange(v, index, hasFocus);
        }
    }

    public interface OnItemKeyListener {
        boolean onItemKey(View view, KeyEvent event, int position);
    }

    public interface OnItemClickListener {
        /**
         * The return value is ignored by BaseListAdapter. MenuAdapter uses it to decide whether a
         * click is accepted.
         */
        boolean onItemClick(View view, int position);
    }

    public interface OnItemFocusListener {

        void onItemFocusChange(View view, int position, boolean hasFocus);
    }

    class TouchClickListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }
            // Returning true keeps the view from also turning the touch-up into a click of its own.
            return true;
        }
    }

}
