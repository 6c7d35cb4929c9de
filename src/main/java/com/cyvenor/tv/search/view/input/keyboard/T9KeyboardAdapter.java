/*
 * Feeds a three-column RecyclerView grid of T9 keys from SearchUtils.keyboardT9. getItemViewType
 * sends positions 0, 9, 10 and 11 to a single-label layout and all other positions to a two-text
 * layout. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it according
 * to the holder's class. Binding also stores the position as the view's tag, flags right-column
 * keys and aims the first row's up-focus at SearchMainFragment.sourceType.
 */
package com.cyvenor.tv.search.view.input.keyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchMainFragment;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.style.StyleManager;
import com.cyvenor.tv.search.view.input.KeyBoardItemView;
import com.cyvenor.tv.search.view.input.KeyboardListener;

public class T9KeyboardAdapter extends RecyclerView.Adapter {

    /**
     * columnCount is only used by the right-edge test. At 3, positions 2, 5, 8 and 11 get the
     * flag.
     */
    private final int columnCount = 3;

    private final int typeSingle = 1;
    private final int typeNormal = 2;

    private final int deleteIconRes = R.drawable.search_input_delete_selector;
    private final int clearIconRes = R.drawable.search_input_clear_selector;

    /**
     * These four indices are the only positions that get the single-label layout; every other
     * index is drawn as a normal two-text key.
     */
    private final int blankKeyIndex = 0;
    private final int keyNineIndex = 9;
    private final int keyTenIndex = 10;
    private final int keyElevenIndex = 11;

    private KeyboardListener listener;
    private LayoutInflater inflater;

    private String[] keys;

    //位置0的单键使用的底部padding
    private final int singlePaddingBottom;

    public T9KeyboardAdapter(Context context, KeyboardListener listener) {
        this.listener = listener;
        this.keys = SearchUtils.keyboardT9;
        inflater = LayoutInflater.from(context);
        // The padding is scaled once here and reused for every bind of position 0.
        singlePaddingBottom = ScaleManager.getInstance().scaleHeight(context.getResources().getDimensionPixelSize(R.dimen.search_t9_single_item_padding_bot));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // null would be returned for an unknown type, but getItemViewType only yields typeSingle
        // or typeNormal, so one of the two cases always matches.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
        case typeSingle:
            View singleView = inflater.inflate(R.layout.search_t9_key_item_single, parent, false);
            ScaleManager.getInstance().scaleView(singleView);
            viewHolder = new SingleKeyViewHolder(singleView, listener);
            break;
        case typeNormal:
            View normalView = inflater.inflate(R.layout.search_t9_key_item_normal, parent, false);
            ScaleManager.getInstance().scaleView(normalView);
            viewHolder = new NormalKeyViewHolder(normalView, listener);
            break;
        default:
            break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The key is indexed without a bounds check, so position must stay below keys.length.
        String key = keys[position];
        holder.itemView.setBackgroundResource(StyleManager.getProvider().getKeyBackgroundRes());

        // The first character of a normal key goes to numberText and the rest to letterText. A
        // one-character key leaves letterText empty, and an empty key makes substring(0, 1) throw.
        if (holder instanceof NormalKeyViewHolder) {
            //数字字母键
            ((NormalKeyViewHolder) holder).bindKeys(key.substring(0, 1), key.substring(1));
        } else if (holder instanceof SingleKeyViewHolder) {
            // Image and text are both reset on every branch because single holders are reused
            // across positions 0, 9, 10 and 11.
            if (SearchUtils.deleteLabel.equals(key)) {
                //删除键，只显示图标
                ((SingleKeyViewHolder) holder).getKeyView().setImageResource(deleteIconRes);
                ((SingleKeyViewHolder) holder).getKeyView().setText("");
            } else if (SearchUtils.clearLabel.equals(key)) {
                //清空键，只显示图标
                ((SingleKeyViewHolder) holder).getKeyView().setImageResource(clearIconRes);
                ((SingleKeyViewHolder) holder).getKeyView().setText("");
            } else {
                //非数字类型键，只有文本
                ((SingleKeyViewHolder) holder).getKeyView().setImageResource(0);
                ((SingleKeyViewHolder) holder).getKeyView().setText(key);

                //位置0的键单独设定底部padding
                if (position == 0) {
                    ((SingleKeyViewHolder) holder).getKeyView().setPadding(0, 0, 0, singlePaddingBottom);
                } else {
                    ((SingleKeyViewHolder) holder).getKeyView().setPadding(0, 0, 0, 0);
                }
            }
        }

        // The tag here is the Integer position, not the key string, so listeners must look up the
        // key through keys themselves.
        holder.itemView.setTag(position);

        if ((position + 1) % columnCount == 0) {
            holder.itemView.setTag(R.id.tag_keyboard_input_right_edge, true);
        } else {
            // Keys off the right edge get null rather than false, so code reading this tag must
            // treat null as "not an edge".
            holder.itemView.setTag(R.id.tag_keyboard_input_right_edge, null);
        }

        // 第一排，指定向上的焦点
        if (position < 3) {
            // Only positions 0 to 2 point up at sourceType; every other key is reset to NO_ID in
            // case its holder was reused from the top row.
            int sourceType = SearchMainFragment.sourceType;
            holder.itemView.setNextFocusUpId(sourceType);
        } else {
            holder.itemView.setNextFocusUpId(View.NO_ID);
        }
    }

    @Override
    public int getItemCount() {
        return keys.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 9 matches keyNineIndex and gets typeSingle, while position 8 matches
        // none of the four and gets typeNormal.
        if (position == blankKeyIndex || position == keyNineIndex
                || position == keyTenIndex || position == keyElevenIndex) {
            return typeSingle;
        } else {
            return typeNormal;
        }
    }

    /**
     * Holds a single KeyBoardItemView as the whole item view, used for the blank key at position 0
     * and for keys 9 to 11.
     */
    public class SingleKeyViewHolder extends RecyclerView.ViewHolder {

        private KeyBoardItemView keyView;

        SingleKeyViewHolder(View view, KeyboardListener listener) {
            super(view);
            keyView = (KeyBoardItemView) view;
            // Like the normal holder, this holder sends both click and focus events to the shared
            // listener.
            view.setOnClickListener(listener);
            view.setOnFocusChangeListener(listener);
        }

        public KeyBoardItemView getKeyView() {
            return keyView;
        }
    }

    public class NormalKeyViewHolder extends RecyclerView.ViewHolder {

        private ScaleTextView numberText, letterText;

        public NormalKeyViewHolder(View itemView, KeyboardListener keyboardListener) {
            super(itemView);
            itemView.setOnClickListener(keyboardListener);
            itemView.setOnFocusChangeListener(keyboardListener);
            initViews(itemView);
        }

        private void initViews(View view) {
            // The normal layout must contain both ids as ScaleTextViews, or these casts fail or
            // later calls meet null.
            numberText = (ScaleTextView) view.findViewById(R.id.normal_key_num);
            letterText = (ScaleTextView) view.findViewById(R.id.normal_key_letter);
            letterText.setTypeface(SearchUtils.tahomaTypeface);
        }

        public void bindKeys(String numberKey, String letterKey) {
            numberText.setText(numberKey);
            letterText.setText(letterKey);
        }
    }
}
