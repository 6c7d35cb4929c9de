/*
 * Shows the voice keyboard's keys from SearchUtils in a RecyclerView and turns focus and clicks on
 * keys into callbacks. Each key is bound as a delete key, a clear key or a plain text key. The
 * delete and clear keys show an icon with no text, and the rest show their label. A key's text
 * grows while it has focus and shrinks back when it loses focus. A click records the position and
 * calls the KeyboardListener method that matches the kind of key.
 */
package com.cyvenor.tv.search.voicesearch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.view.input.KeyBoardItemView;

public class KeyboardAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every instance shares these sizes. Each constructor call with a non-null context
     * overwrites both, and a call with a null context keeps whatever an earlier instance set, or
     * 0.
     */
    private static int keyTextSize;
    private static int smallKeyTextSize;

    private Context context;

    private String[] keys;
    /**
     * Set by clicks and by setSelectedPosition, and read back through getSelectedPosition.
     */
    private int selectedPosition;
    private int focusedPosition;

    private KeyboardListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindKeyViewHolder((KeyViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createKeyViewHolder(parent, viewType);
    }


    public KeyboardAdapter(Context context) {
        // If SearchUtils.voiceKeyboard is null, the adapter reports zero items and binds nothing.
        this.keys = SearchUtils.voiceKeyboard;
        this.context = context;
        if (context != null) {
            Resources resources = context.getResources();
            keyTextSize = resources.getDimensionPixelSize(R.dimen.search_text_size_48px);
            smallKeyTextSize = resources.getDimensionPixelSize(R.dimen.search_text_size_36px);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @NonNull
    public KeyViewHolder createKeyViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView can attach the view itself. The
        // layout's root must be a KeyBoardItemView, because KeyViewHolder casts it to that type.
        View view = LayoutInflater.from(context).inflate(R.layout.search_voice_keyboard_item,
                parent,
                false);
        return new KeyViewHolder(view);
    }

    public void bindKeyViewHolder(@NonNull final KeyViewHolder holder, final int position) {
        if (keys != null) {
            final String key = keys[position];
            // Keys are matched with equals against the delete and clear labels. The text is
            // cleared so that a recycled holder does not keep the label of a plain key it showed
            // before.
            if (SearchUtils.deleteLabel.equals(key)) {
                holder.keyView.setImageResource(R.drawable.search_input_delete_selector);
                holder.keyView.setText("");
            } else if (SearchUtils.clearLabel.equals(key)) {
                holder.keyView.setImageResource(R.drawable.search_input_clear_selector);
                holder.keyView.setText("");
            } else {
                holder.keyView.setText(key);
                // Image resource 0 removes any icon left from a delete or clear key this holder
                // showed earlier. The text starts at the small size because the key is not focused
                // when it is bound.
                holder.keyView.setImageResource(0);
                holder.keyView.setTextSize(smallKeyTextSize);
            }

            // The listener captures this bind's position and holder, so each rebind replaces it
            // and it reports the row the holder currently shows.
            holder.keyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusedPosition = position;
                        holder.keyView.setTextSize(keyTextSize);
                    } else {
                        holder.keyView.setTextSize(smallKeyTextSize);
                    }
                }
            });

            holder.keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedPosition is written before the callback, so a listener that calls
                    // getSelectedPosition sees the clicked key. With no listener set, the click
                    // only records the position.
                    selectedPosition = position;
                    if (SearchUtils.deleteLabel.equals(key)) {
                        if (listener != null) {
                            listener.onDeleteClick();
                        }
                    } else if (SearchUtils.clearLabel.equals(key)) {
                        if (listener != null) {
                            listener.onClearClick();
                        }
                    } else {
                        if (listener != null) {
                            listener.onKeyClick(key);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return keys == null ? 0 : keys.length;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the keys array rather than a particular
        // key.
        return position;
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {

        private KeyBoardItemView keyView;

        public KeyViewHolder(View itemView) {
            super(itemView);
            this.keyView = (KeyBoardItemView) itemView;
        }
    }

    public interface KeyboardListener {

        void onKeyClick(String key);

        void onDeleteClick();

        void onClearClick();
    }
}
