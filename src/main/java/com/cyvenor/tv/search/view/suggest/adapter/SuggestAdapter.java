/*
 * Binds a list of suggestion beans into a RecyclerView as two row kinds: title rows, which show a
 * heading and an optional button, and normal rows, whose item view is a single ScaleTextView. The
 * adapter is the click and focus listener for each normal row view and each title button. It finds
 * the row from the bound position stored in the view's tag, then passes the bean to the
 * OnSuggestClickListener. Focus on a normal row scales the view and enlarges its text. Some rows
 * near the top send up-focus to the view whose id is SearchMainFragment.sourceType.
 */
package com.cyvenor.tv.search.view.suggest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchMainFragment;
import com.cyvenor.tv.search.data.SuggestItemBean;
import com.cyvenor.tv.search.style.StyleManager;
import com.cyvenor.tv.search.view.input.SearchInputPanel;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Lets onFocusChange skip the scaling effect for title buttons, which also receive this
     * adapter's focus callbacks.
     */
    public static final int titleButtonId = R.id.search_suggest_title_btn;
    /**
     * Static pixel sizes from dimension resources. Every constructor reloads them, and all
     * instances share them.
     */
    private static float focusTextSize;
    private static float normalTextSize;
    private LayoutInflater inflater;

    /**
     * The adapter owns this list; setItems copies into it, so later changes to the caller's list
     * do not reach the adapter.
     */
    private List<SuggestItemBean> items = new ArrayList<>();
    private OnSuggestClickListener listener;
    private Context context;

    public SuggestAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        loadTextSizes();
    }

    private void loadTextSizes() {
        focusTextSize = context.getResources().getDimensionPixelSize(R.dimen.search_text_size_33px);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.search_text_size_30px);
    }


    /**
     * Replaces all rows and redraws the whole list; a null argument makes addAll throw.
     */
    public void setItems(List<SuggestItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 or 2, so both cases below cover every request.
        RecyclerView.ViewHolder holder = null;
        // view type 1: title row, 2: normal row
        switch (viewType) {
            case 1:
                View titleView = inflater.inflate(R.layout.search_suggest_item_title, parent, false);
                ScaleManager.getInstance().scaleView(titleView);
                holder = new TitleViewHolder(titleView);
                break;
            case 2:
                View normalView = inflater.inflate(R.layout.search_suggest_item_normal, parent, false);
                ScaleManager.getInstance().scaleView(normalView);
                holder = new NormalViewHolder(normalView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions and null beans are not bound, so a recycled view keeps its
        // previous content.
        if (position >= items.size() || items.get(position) == null) {
            return;
        }
        SuggestItemBean suggestItemBean = items.get(position);
        String title = items.get(position).getName();
        if (holder instanceof NormalViewHolder) {
            // Listeners are set on each bind because recycled holders may come from any row.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnFocusChangeListener(this);
            TextView textView = ((NormalViewHolder) holder).getTextView();
            // An empty name leaves whatever text the recycled view already shows.
            if (!StringUtils.isStringEmpty(title)) {
                textView.setText(title);
            }
            // Only non-title items at positions 1 and 2 get an explicit up target and a key
            // listener. For example, after a title at 0, the rows at 1 and 2 qualify, but the row
            // at 3 does not.
            if ((position == 1 || position == 2) && suggestItemBean.getItemType() != 1) {
                textView.setNextFocusUpId(SearchMainFragment.sourceType);
                textView.setOnKeyListener(new SuggestKeyListener(suggestItemBean));
            } else {
                textView.setNextFocusUpId(View.NO_ID);
                textView.setOnKeyListener(null);
            }
            holder.itemView.setBackgroundResource(StyleManager.getProvider().getItemBackground());
        } else if (holder instanceof TitleViewHolder) {
            TextView buttonView = ((TitleViewHolder) holder).getTitleButton();
            buttonView.setBackgroundResource(StyleManager.getProvider().getItemBackground());
            if (!StringUtils.isStringEmpty(title)) {
                ((TitleViewHolder) holder).getTitleText().setText(title);
            }
            // The button shows only for title beans that have button text. Its tag holds the
            // position that onClick reads.
            if (suggestItemBean.isTitle() && !StringUtils.isStringEmpty(suggestItemBean.getButtonText())) {
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(suggestItemBean.getButtonText());
                buttonView.setTag(position);
            } else {
                buttonView.setVisibility(View.GONE);
            }
            // A type-1 bean at position 0 sends up-focus from its button to the sourceType view.
            if (position == 0 && suggestItemBean.getItemType() == 1) {
                buttonView.setNextFocusUpId(SearchMainFragment.sourceType);
            } else {
                buttonView.setNextFocusUpId(View.NO_ID);
            }
        }
        // Every click and focus callback below reads this tag as an Integer position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the normal type instead of throwing.
        if (position >= 0 && position < items.size() && items.get(position).isTitle()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // The position is checked against the current size, because setItems may have shrunk the
        // list after this view was bound.
        if (items != null && position < items.size()) {
            if (listener != null) {
                listener.onItemClick(v, position, items.get(position));
            }
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Title buttons are excluded by id, so only normal rows scale and switch between the two
        // text sizes.
        if (v instanceof ScaleTextView && v.getId() != titleButtonId) {
            ScaleTextView scaleTextView = (ScaleTextView) v;
            ViewAnimUtil.scaleFocus(v, hasFocus);
            if (hasFocus) {
                scaleTextView.setTextSize(focusTextSize);
            } else {
                scaleTextView.setTextSize(normalTextSize);
            }
        }
        if (hasFocus) {
            int position = (Integer) v.getTag();
            // The type check means focusing a title button, whose tag is a title position, never
            // triggers onItemFocused.
            if (items != null && position < items.size() && getItemViewType(position) == 2) {
                if (listener != null) {
                    listener.onItemFocused(position, items.get(position));
                }
            }
        }
    }

    /**
     * Holds a title row's two views. The button gets this adapter as its click and focus listener
     * once, when the holder is created, not on each bind.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        private ScaleTextView titleText;
        private ScaleTextView titleButton;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (ScaleTextView) itemView.findViewById(R.id.search_suggest_title_text);
            titleButton = (ScaleTextView) itemView.findViewById(R.id.search_suggest_title_btn);
            titleButton.setOnClickListener(SuggestAdapter.this);
            titleButton.setOnFocusChangeListener(SuggestAdapter.this);
        }

        ScaleTextView getTitleText() {
            return titleText;
        }

        ScaleTextView getTitleButton() {
            return titleButton;
        }
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {

        private ScaleTextView textView;

        private NormalViewHolder(View itemView) {
            super(itemView);
            // The inflated normal layout's root is itself the text view, so textView and itemView
            // are the same object.
            textView = (ScaleTextView) itemView;
        }

        ScaleTextView getTextView() {
            return textView;
        }
    }

    private class SuggestKeyListener implements View.OnKeyListener {
        private SuggestItemBean itemBean;

        private SuggestKeyListener(SuggestItemBean itemBean){
            this.itemBean = itemBean;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacting only on ACTION_DOWN handles one press once instead of again on key release.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN &&
                    itemBean.getItemType() != 1) {
                SearchInputPanel searchInputPanel = (SearchInputPanel) v.getRootView().findViewById(R.id.searchboard_left_container);
                // The left input panel is made non-focusable but lets its children take focus, so
                // the focus request below can land on a view inside it.
                if (searchInputPanel!= null && SearchMainFragment.sourceType != View.NO_ID) {
                    searchInputPanel.setFocusable(false);
                    searchInputPanel.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
                // Returns whether focus moved to the sourceType view. If that view is absent, the
                // method falls through to false, and normal focus search handles the key.
                if (v.getRootView().findViewById(SearchMainFragment.sourceType) != null) {
                    return v.getRootView().findViewById(SearchMainFragment.sourceType).requestFocus();
                }
            }
            return false;
        }
    }

    public void setListener(OnSuggestClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick fires for normal rows and title buttons; onItemFocused fires only for normal
     * rows.
     */
    public interface OnSuggestClickListener {

        void onItemClick(View v, int position, SuggestItemBean item);

        void onItemFocused(int position, SuggestItemBean item);
    }
}
