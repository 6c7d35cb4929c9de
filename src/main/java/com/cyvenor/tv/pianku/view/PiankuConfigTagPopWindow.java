/*
 * Filter popup for the film library, built from three lists: a horizontal category strip of
 * first-layer items, plus a title column and a tag list that both show the rows of the chosen
 * category and scroll together. init inflates the layout and creates the adapters, copying the
 * selection listeners into them at that moment, so the setters for those listeners must be called
 * before init. setConfig fills the strip and calls updateCategory, which loads the rows and seeds
 * the shared FilterBean from the bridge with the first tag of every non-empty row. show and hide
 * toggle visibility, play the slide animations and report the new visibility. restoreFilter,
 * syncSelectedFilter and reset move selection state between the FilterBean and the adapters.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.adapter.FirstLayerAdapter;
import com.cyvenor.tv.pianku.adapter.SecondLayerAdapter;
import com.cyvenor.tv.pianku.adapter.TitleAdapter;
import com.cyvenor.tv.pianku.callback.FLayerItemCallback;
import com.cyvenor.tv.pianku.callback.FilterBeanProvider;
import com.cyvenor.tv.pianku.callback.ItemSelectedListener;
import com.cyvenor.tv.pianku.callback.PositionCallback;
import com.cyvenor.tv.pianku.http.bean.FLayerItem;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;
import com.cyvenor.tv.pianku.http.bean.SLayerItem;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;
import com.cyvenor.tv.pianku.presenter.bean.FilterBean;
import com.cyvenor.tv.pianku.presenter.bean.FilterItem;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;

import java.util.List;

/**
 * 片库筛选条件弹层
 *
 */
public class PiankuConfigTagPopWindow extends ScaleLinearLayout {

	private TextView categoryTitle;
	private ScaleRecyclerView listRecyclerView, titleRecyclerView;
	private ConfigTagRecyclerView categoryList;
	private SecondLayerAdapter listAdapter;
	private TitleAdapter titleAdapter;
	private FirstLayerAdapter categoryAdapter;
	private ItemSelectedListener mOnItemSelectedListener;
	private FLayerItemCallback categoryChangedListener;
	private PositionCallback visibilityListener;
	private Animation showAnimation, hideAnimation;
	private View prompt,mRootView;
	private FilterBeanProvider mFilterBridge;
	private Context mContext;
	/**
	 * Focus captured by hide and read by getFocusedItemView; cleared by reset.
	 */
	private View lastFocusedView;
	/**
	 * Shared by both scroll listeners and set only around the forwarded scrollBy call.
	 */
	private boolean isSyncingScroll;
	
	public PiankuConfigTagPopWindow(Context context) {
		super(context);
		mContext = context;
	}

	public PiankuConfigTagPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PiankuConfigTagPopWindow(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs, defStyleRes);
		mContext = context;
	}

	/**
	 * Must run once before any other method, since the child views and adapters are created here.
	 */
	public void init() {
		inflateLayout();
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setCategoryChangedListener(FLayerItemCallback listener) {
		categoryChangedListener = listener;
	}

	public void setFilterBridge(FilterBeanProvider bridge) {
		mFilterBridge = bridge;
	}

	public void setOnVisibilityChangedListener(PositionCallback listener) {
		visibilityListener = listener;
	}

	private void inflateLayout() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.pianku_tag_config_layout, this, true);
		ScaleManager.getInstance().scaleView(mRootView);
		bindViews(mRootView);
		setFocusable(true);
		setClickable(true);

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		loadAnimations();

		// A click that reaches the popup itself, rather than a child that consumes it, closes the
		// popup.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	private void bindViews(View root) {
		titleRecyclerView = (ScaleRecyclerView) root.findViewById(R.id.pianku_tag_config_title_recycler_view);
		listRecyclerView = (ScaleRecyclerView) root.findViewById(R.id.pianku_tag_config_list);
		categoryList = (ConfigTagRecyclerView) root.findViewById(R.id.pianku_tag_config_category_list);
		categoryTitle = (TextView) root.findViewById(R.id.pianku_tag_config_category_title);
		prompt = root.findViewById(R.id.pianku_tag_config_prompt_back_text);
		// The back-key prompt is shown only when touch mode is off.
		prompt.setVisibility(FeatureFlags.isTouchModeEnabled() ? INVISIBLE : VISIBLE);

		categoryAdapter = new FirstLayerAdapter(mContext);
		// The listener is read now, so one set after init never reaches the category adapter. The
		// same holds for the tag adapter below.
		categoryAdapter.setSelectListener(categoryChangedListener);

		TvGridLayoutManager categoryLayoutManager = new TvGridLayoutManager(mContext, 1);
		categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		categoryLayoutManager.setSmoothScrollEnabled(false);
		categoryLayoutManager.setAlignEnabled(true);

		categoryList.addItemDecoration(new RightSpaceDecoration());

		categoryList.setLayoutManager(categoryLayoutManager);
		categoryList.setAdapter(categoryAdapter);

		titleAdapter = new TitleAdapter(mContext);
		GridLayoutManager titleLayoutManager = new DrawGridLayoutManager(mContext, 1);
		titleLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		titleLayoutManager.setItemPrefetchEnabled(false);

		titleRecyclerView.setLayoutManager(titleLayoutManager);
		titleRecyclerView.addItemDecoration(new BottomSpaceDecoration());
		titleRecyclerView.setFocusable(false);
		titleRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		titleRecyclerView.setAdapter(titleAdapter);

		setupListeners();

		listAdapter = new SecondLayerAdapter(mContext);
		listAdapter.setSelectListener(mOnItemSelectedListener);

		TvGridLayoutManager listLayoutManager = new TvGridLayoutManager(mContext, 1);
		listLayoutManager.setOrientation(TvGridLayoutManager.VERTICAL);
		listLayoutManager.setSmoothScrollEnabled(false);
		listLayoutManager.setAlignEnabled(true);

		listRecyclerView.addItemDecoration(new BottomSpaceDecoration());
		listRecyclerView.setLayoutManager(listLayoutManager);
		listRecyclerView.setFocusable(false);
		listRecyclerView.setAdapter(listAdapter);
		listRecyclerView.setHoverAbility(true, true);
	}

	private void setupListeners() {
		// keep the title column and the tag list scrolled in step
		listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (titleRecyclerView != null && !isSyncingScroll) {
					// Scroll is forwarded only to a list that is idle, and never while a forwarded
					// scroll is running. This keeps a forwarded scroll from being sent back to the
					// list that is already moving.
					if (titleRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
						isSyncingScroll = true;
						titleRecyclerView.scrollBy(dx, dy);
						isSyncingScroll = false;
					}
				}
			}
		});

		// Mirrors the listener above, using the same flag and idle check in the other direction.
		titleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (listRecyclerView != null && !isSyncingScroll) {
					if (listRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
						isSyncingScroll = true;
						listRecyclerView.scrollBy(dx, dy);
						isSyncingScroll = false;
					}
				}
			}
		});
		// Left and right report a border, top and bottom do not. ConfigTagRecyclerView also calls
		// setBorderListener with its own listener whenever it is attached to a window.
		categoryList.setBorderListener(new BorderListener() {
			@Override
			public boolean isLeftBorder() {
				return true;
			}
			@Override
			public boolean isTopBorder() {
				return false;
			}
			@Override
			public boolean isRightBorder() {
				return true;
			}
			@Override
			public boolean isBottomBorder() {
				return false;
			}
		});
	}

	private void loadAnimations() {
		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_enter);
		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
	}

	/**
	 * A null config or an empty item list leaves every view as it was. With two or more categories
	 * the strip and its title are shown, with exactly one both are hidden, and either way the
	 * first category is loaded.
	 */
	public void setConfig(PiankuConfigBean piankuConfigBean) {
		if (piankuConfigBean != null) {
			List<FLayerItem> flayerItems = piankuConfigBean.getItems();
			if (flayerItems != null && flayerItems.size() > 0) {
				if (flayerItems.size() > 1) {
					categoryList.setVisibility(View.VISIBLE);
					categoryAdapter.setItems(flayerItems);
					categoryAdapter.notifyDataSetChanged();

					updateCategory(flayerItems.get(0));
					categoryTitle.setVisibility(View.VISIBLE);
				} else {
					categoryList.setVisibility(View.GONE);
					categoryTitle.setVisibility(View.GONE);
					updateCategory(flayerItems.get(0));
				}
			}
		}
	}

	/**
	 * Both column adapters get the same row list, so row i of the title column matches row i of
	 * the tag list. The tag selection restarts at index 0.
	 */
	public void updateCategory(FLayerItem items) {
		if (items != null) {
			titleAdapter.setItems(items.getItems());
			titleAdapter.notifyDataSetChanged();
			listAdapter.setItems(items.getItems());
			listAdapter.setSelectedIndex(0);
			listAdapter.notifyDataSetChanged();

			// select the first tag of every row as the default filter
			List<SLayerItem> sLayerItems = items.getItems();
			if (sLayerItems != null) {
				for (int i = 0; i < sLayerItems.size(); i++) {
					SLayerItem temp = sLayerItems.get(i);
					if (temp != null) {
						List<TLayerItem> tLayerItems = temp.getItems();
						if (tLayerItems != null && tLayerItems.size() > 0) {
							FilterItem filterItem = new FilterItem();
							TLayerItem layerItem = tLayerItems.get(0);
							// The tag is given its row's name so FilterBean.addFilterItem can
							// replace any earlier choice from that row. For a category with rows A
							// and B, two items with index 0 and parent indexes 0 and 1 are added.
							layerItem.setParentEName(temp.getEName());
							filterItem.setIndex(0);
							filterItem.setParentIndex(i);
							filterItem.setItem(layerItem);
							filterItem.setParent(temp);
							// Without a bridge the defaults are shown but not recorded.
							if (mFilterBridge != null) {
								mFilterBridge.getFilter().addFilterItem(filterItem);
							}
						}
					}
				}
			}
		}
	}

	public void restoreFilter(FilterBean filter) {
		if (filter == null || filter.getFirstItem() == null || filter.getFilterItemList() == null) {
			return;
		}
		FilterBean.FilterFirstItem item = filter.getFirstItem();
		// An index below zero is the FilterFirstItem default, meaning no category has been chosen
		// yet, so nothing is restored.
		if (item.getFLayerItem() == null || item.getIndex() < 0) {
			return;
		}
		categoryAdapter.selectItem(item.getFLayerItem(), item.getIndex());
		listAdapter.setFilterBean(filter);
	}

	/**
	 * Up and down presses are swallowed when the next focus target would lie outside the popup,
	 * which keeps vertical navigation inside it. Left, right and key-up events go through normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (!isNextFocusInside(FOCUS_UP)) return true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (!isNextFocusInside(FOCUS_DOWN)) return true;
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns false when nothing inside is focused or when the popup itself holds focus, so up and
	 * down are swallowed in those cases too.
	 */
	private boolean isNextFocusInside(int direction) {
		boolean result = false;
		View focusedView = findFocus();
		if (focusedView != this && isDescendant(this, focusedView)) {
			View nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
			result = isDescendant(this, nextView);
		}
		return result;
	}

	/**
	 * Walks up the parent chain recursively. It stops with false at a null child or when the chain
	 * leaves the view tree, and a parent that does not implement ViewParent can never match.
	 */
	private boolean isDescendant(View parent, View child) {
		boolean result;
		if (child != null && parent instanceof ViewParent) {
			ViewParent temp = child.getParent();
			View parentView = temp instanceof View ? (View) temp : null;
			result = temp == parent || isDescendant(parent, parentView);
		} else {
			result = false;
		}
		return result;
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Visibility is set first, then the selected tag is synced from the filter before the listener
	 * is told and the animation starts.
	 */
	public void show() {
		setVisibility(VISIBLE);
		syncSelectedFilter();
		if (visibilityListener != null) {
			visibilityListener.onPositionChanged(VISIBLE);
		}
		startAnimation(showAnimation);
		setClickable(true);
	}

	/**
	 * If the last focus was inside a tag row, that row's item view is returned. If it was in the
	 * category strip, the strip itself is returned so its own onFocusChanged restores the tag.
	 * Otherwise the first child of the tag list is returned, which is null when the list has no
	 * children.
	 */
	public View getFocusedItemView() {
		if (lastFocusedView != null) {
			View view = listRecyclerView.findContainingItemView(lastFocusedView);
			if (view != null) {
				return view;
			}
			view = categoryList.findContainingItemView(lastFocusedView);
			if (view != null) {
				return categoryList;
			}
		}
		return listRecyclerView.getChildAt(0);
	}
	
	public void hide() {
		// Focus is read before the popup is hidden, while the focused view still belongs to it.
		lastFocusedView = findFocus();
		if (visibilityListener != null) {
			visibilityListener.onPositionChanged(GONE);
		}
		startAnimation(hideAnimation);
		setVisibility(GONE);
		setClickable(false);
	}

	/**
	 * Applies the latest non-default choice to the tag list. Scanning from the end finds the most
	 * recently added item with index above 0. For [row0 idx0, row2 idx3, row1 idx0] it skips row1
	 * and picks row2, calling setSelectedIndex(3) and notifyItemChanged(2). If every item has
	 * index 0, nothing changes.
	 */
	public void syncSelectedFilter() {
		if (mFilterBridge == null) {
			return;
		}
		FilterBean filter = mFilterBridge.getFilter();
		if (filter == null) {
			return;
		}
		List<FilterItem> list = filter.getFilterItemList();
		if (list == null || list.size() <= 0) {
			return;
		}

		for (int i=list.size() - 1; i >= 0; i--) {
			FilterItem item = list.get(i);
			if (item != null && item.getIndex() > 0) {
				listAdapter.setSelectedIndex(item.getIndex());
				listAdapter.notifyItemChanged(item.getParentIndex());
				break;
			}
		}
	}

	/**
	 * Returns the views to their defaults: first category selected, tag index 0, no filter bean in
	 * the tag adapter and no remembered focus. The FilterBean held by the bridge is not touched.
	 */
	public void reset() {
		if (categoryAdapter.getItemCount() > 0) {
			categoryAdapter.selectItem(categoryAdapter.getItem(0), 0);
			categoryAdapter.notifyDataSetChanged();
		}

		listAdapter.setSelectedIndex(0);
		listAdapter.setFilterBean((FilterBean) null);
		listAdapter.notifyDataSetChanged();
		lastFocusedView = null;
	}
}
