/*
 * Shows result tabs with their titles and keeps each tab's selected view state in step with focus.
 * Binding marks the tab at the base adapter's focused position as selected. The holder's selection
 * callbacks scale the title and switch its weight between bold and normal. lockTabSelection sets a
 * one-shot flag, which the next onItemSelected clears.
 */
package com.cyvenor.tv.search.voicesearch.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.search.bean.result.TabItemBean;
import com.cyvenor.tv.search.R;

import java.util.List;

public class TabAdapter extends TvRecyclerAdapter {
	// While set, an unselected tab keeps its selected state until a tab gets selected again.
	private boolean tabSelectionLocked;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createTabViewHolder(parent, viewType);
	}

	@Override
	protected void onBindItem(TvViewHolder viewHolder, int position) {
		bindTabView((TabViewHolder) viewHolder, position);
	}

	public TabAdapter(Context context, List items) {
		super(context, items);
	}

	protected void bindTabView(final TabViewHolder holder, int position) {
		TabItemBean itemBean = (TabItemBean) items.get(position);
		// A tab with no name returns early, so a recycled holder keeps its earlier title and
		// selected state.
		if (itemBean == null || StringUtils.isStringEmpty(itemBean.getName())) {
			return;
		}
		if (getFocusedPosition() == position) {
			holder.itemView.setSelected(true);
		} else {
			holder.itemView.setSelected(false);
		}
		holder.titleView.setText(itemBean.getName());
	}

	public void lockTabSelection() {
		this.tabSelectionLocked = true;
	}

	public TvViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
		final View root = inflater.inflate(R.layout.search_voice_tab_item_layout,
				parent, false);
		return new TabViewHolder(root);
	}

	class TabViewHolder extends TvViewHolder {

		private TextView titleView;
		private ImageView underlineView;

		public TabViewHolder(View root) {
			super(root);
			titleView = (TextView) root.findViewById(R.id.search_tab_tv);
			underlineView = (ImageView) root.findViewById(R.id.search_tab_underline);
		}

		@Override
		public void onItemSelected() {
			// The title grows to 1.2 times its size and turns bold. Selecting any tab also clears
			// the lock, so the lock covers only the unselections that happen before the next
			// selection.
			titleView.animate().scaleX(1.2f).scaleY(1.2f);
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tabSelectionLocked = false;
			itemView.setSelected(true);
		}

		@Override
		public void onItemUnselected() {
			// The title's scale and typeface are reset even when the lock keeps the item selected,
			// so a locked tab keeps its selected state but shows a normal-sized, regular-weight
			// title.
			if (!tabSelectionLocked) {
				itemView.setSelected(false);
			}
			titleView.animate().scaleX(1.0f).scaleY(1.0f);
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}

	}

}
