/*
 * Feeds a RecyclerView grid of on-screen keys from one of two SearchUtils string arrays, swapping
 * between the letter set and the number set through toggleMode and then reloading the whole list.
 * Each holder sends its click and focus events to the one shared KeyboardListener. Binding stores
 * the key string as the view's plain tag and draws delete and clear keys as icons. It also flags
 * right-edge keys and, in number mode only, bottom-row keys under keyed tags. It aims up-focus
 * from the first row at the id held in SearchMainFragment.sourceType.
 */
package com.cyvenor.tv.search.view.input.keyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchMainFragment;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.style.StyleManager;
import com.cyvenor.tv.search.view.input.KeyBoardItemView;
import com.cyvenor.tv.search.view.input.KeyboardListener;

/**
 * 全键盘 Adapter
 */
public class FullKeyboardAdapter extends RecyclerView.Adapter {

    private KeyboardListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * letterMode and keys must change together: bindFullKeyHolder reads letterMode to pick the
     * switch-key label and the bottom-edge flags, while it reads keys for the labels themselves.
     */
    private boolean letterMode = true;
    private String[] keys = SearchUtils.keyboardLetters;

    public FullKeyboardAdapter(Context context, KeyboardListener listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setHasStableIds(true);
    }

    public void toggleMode() {
        // A full notifyDataSetChanged is needed because the array's length and every label may
        // differ between the two sets.
        letterMode = !letterMode;
        if (letterMode) {
            keys = SearchUtils.keyboardLetters;
            notifyDataSetChanged();
        } else {
            keys = SearchUtils.keyboardNumbers;
            notifyDataSetChanged();
        }
    }

    public boolean isLetterMode() {
        return letterMode;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which the constructor declares stable, so after a toggle each
        // slot keeps its id while its key changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFullKeyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FullKeyboardViewHolder,
        // whatever the viewType.
        bindFullKeyHolder((FullKeyboardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return keys.length;
    }

    class FullKeyboardViewHolder extends RecyclerView.ViewHolder {

        private KeyBoardItemView keyView;

        private FullKeyboardViewHolder(View view, KeyboardListener listener) {
            super(view);
            keyView = (KeyBoardItemView) view;
            // One listener object serves both as click and focus-change listener, so
            // KeyboardListener must implement both interfaces.
            view.setOnClickListener(listener);
            view.setOnFocusChangeListener(listener);
            ViewHelper.setHoverFocusListener(view);
        }

        KeyBoardItemView getKeyView() {
            return keyView;
        }
    }

    public FullKeyboardViewHolder createFullKeyHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.search_full_keyboard_item, parent, false);
        ScaleManager.getInstance().scaleView(v);
        return new FullKeyboardViewHolder(v, listener);
    }

    public void bindFullKeyHolder(FullKeyboardViewHolder holder, int position) {
        // Positions at or beyond the current array's length are left as they are, with no tags,
        // text or focus settings touched.
        if (position < keys.length) {
            final String key = keys[position];
            // The key string goes in the untagged slot; the edge flags below use keyed tags, so
            // they do not overwrite it.
            holder.itemView.setTag(key);
            holder.itemView.setBackgroundResource(StyleManager.getProvider().getKeyBackgroundRes());
            holder.getKeyView().setTypeface(SearchUtils.tahomaTypeface);

            // The switch key's label depends on the current mode, so it changes on every toggle
            // even though the key string stays the same.
            if (SearchUtils.switchLabel.equals(key)) {
                if (letterMode) {
                    holder.getKeyView().setText(context.getResources().getString(R.string
                            .ott_search_switch_letters));
                } else {
                    holder.getKeyView().setText(context.getResources().getString(R.string
                            .ott_search_switch_digits));
                }
                //切换键字号较小
                holder.getKeyView().setTextSize(context.getResources().getDimensionPixelSize(R.dimen.search_text_size_36px));

                //focus时需要恢复大小
                if (holder.getKeyView().isFocused()) {
                    // A focused switch key is rebound at the 48px size rather than the smaller
                    // 36px one, so a rebind during focus does not shrink it.
                    holder.getKeyView().setTextSize(context.getResources().getDimensionPixelSize(R.dimen.search_text_size_48px));
                }
            } else if (SearchUtils.deleteLabel.equals(key)) {
                holder.getKeyView().setImageResource(R.drawable.search_input_delete_selector);
                // Text is cleared because a recycled holder may still carry a letter from an
                // earlier binding.
                holder.getKeyView().setText("");
            } else if (SearchUtils.clearLabel.equals(key)) {
                holder.getKeyView().setImageResource(R.drawable.search_input_clear_selector);
                holder.getKeyView().setText("");
            } else {
                holder.getKeyView().setText(key);
                // Resource 0 removes any delete or clear icon left on a recycled holder, so letter
                // keys never show a stale icon.
                holder.getKeyView().setImageResource(0);
                //字母和数字字号为48，切换时仍然需要
                holder.getKeyView().setTextSize(context.getResources().getDimensionPixelSize(R.dimen.search_text_size_48px));
            }

            // 标识右边缘
            if ((position + 1) % 5 == 0) {
                // Every fifth key is flagged: for example, position 4 gives (4+1)%5 == 0 and
                // position 9 gives 10%5 == 0, so both are true, while position 5 is false.
                holder.itemView.setTag(R.id.tag_keyboard_input_right_edge, true);
            } else {
                holder.itemView.setTag(R.id.tag_keyboard_input_right_edge, false);
            }

            if (letterMode) {
                holder.itemView.setTag(R.id.tag_keyboard_input_bottom_edge, false);
            } else {
                // In number mode, positions 10 to 14 (position/5 == 2) are flagged as the bottom
                // edge. In letter mode no key is flagged.
                if (position / 5 == 2) {
                    holder.itemView.setTag(R.id.tag_keyboard_input_bottom_edge, true);
                } else {
                    holder.itemView.setTag(R.id.tag_keyboard_input_bottom_edge, false);
                }
            }

            //第一排，指定向上的焦点
            if (position < 5) {
                int sourceType = SearchMainFragment.sourceType;
                holder.getKeyView().setNextFocusUpId(sourceType);
            } else {
                // NO_ID is set explicitly so that a holder reused from the first row drops its
                // upward target.
                holder.getKeyView().setNextFocusUpId(View.NO_ID);
            }
        }
    }
}
