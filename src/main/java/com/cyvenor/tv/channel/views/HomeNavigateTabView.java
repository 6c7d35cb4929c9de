/*
 * A horizontal tab bar, built on a TvRecyclerView, that both follows and drives a ViewPager.
 * bindViewPager installs the inner dispatcher on the pager and builds the adapter. Tab clicks and
 * tab focus call setCurrentItem, and the pager's onPageSelected comes back through the dispatcher.
 * The dispatcher updates currentPosition and lastPosition, sets each tab's normal, select or focus
 * look, and forwards the event to the outside listener. Key events are swallowed from
 * onPageSelected until the next onPageScrolled, and each list scroll updates the optional left and
 * right arrow views.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.data.provider.ViewIdGenerator;
import com.cyvenor.tv.channel.views.NavigateTabItemView.BackgroundState;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.SpacingItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航Tab栏
 */
public class HomeNavigateTabView extends TvRecyclerView {

  private TabAdapter adapter;
  private TvLinearLayoutManager layoutManager;
  private ViewPager viewPager;
  private View leftArrowView;
  private View rightArrowView;
  private int itemInnerMargin;
  private int itemCount;
  private Context context;

  /**
   * Adapter position of the tab last focused or selected. setData resets it to -1, and the focus
   * listener then treats the next focus of tab 0 as the first one.
   */
  private int currentPosition = -1;
  /**
   * Holds the previous value of currentPosition. onPageSelected uses it to return the previously
   * selected tab to the normal state.
   */
  private int lastPosition = -1;
  /**
   * Set on the ViewPager by bindViewPager. It updates tab state and forwards each callback to
   * pageChangeListener.
   */
  private final TabPageChangeListener pageChangeDispatcher = new TabPageChangeListener();
  public ViewPager.OnPageChangeListener pageChangeListener;

  /**
   * Read from the include_edge attribute and defaults to true. Besides being passed to
   * SpacingItemDecoration, it shifts both arrow edge tests in updateFocusTranslation by one scaled
   * itemInnerMargin.
   */
  private boolean includeEdge = true;

  /**
   * Set true in onPageSelected. Cleared by the next onPageScrolled, by the first-focus dispatch
   * for tab 0, or by the touch-mode dispatch in selectPosition. While true, every key event is consumed.
   */
  private boolean suppressKeyEvents;
  // 是否为首次获焦
  private boolean firstFocusPending = true;

  public HomeNavigateTabView(Context context) {
    this(context, null);
  }

  public HomeNavigateTabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeNavigateTabView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // A ViewGroup skips its own drawing by default, and this turns drawing back on.
    setWillNotDraw(false);
    init(context, attrs, defStyle);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    this.context = context;

    setRecordFocusable(true);

    // Children may draw beyond their own bounds, so a tab enlarged by scaleUp is not cut off by
    // its slot. Drawing is still clipped to this view's padding.
    setClipChildren(false);
    setClipToPadding(true);

    itemInnerMargin = this.context.getResources()
        .getDimensionPixelOffset(R.dimen.channel_home_navigate_item_inner_margin);

    // attrs is null when the view is built from code, and in that case includeEdge keeps its
    // default of true.
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeNavigateTabView);
      includeEdge = typedArray.getBoolean(R.styleable.HomeNavigateTabView_include_edge, true);
      typedArray.recycle();
    }

    // item间距
    addItemDecoration(new SpacingItemDecoration(itemInnerMargin, includeEdge));

    // 设置Tab item的顶部间距
    addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every tab gets the same scaled top offset, so all tabs sit below the list's top edge by
        // that amount.
        outRect.top = ViewDrawUtils.scaleHeightRes(HomeNavigateTabView.this.context,
            R.dimen.channel_home_navigate_item_inner_padding_v);
      }
    });

    setBorderListener(new BorderListener() {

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

    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Arrow visibility is recomputed on every scroll step, because scrolling is what brings
        // the first or last tab fully into view.
        updateFocusTranslation();
      }
    });
  }

  public void bindViewPager(ViewPager vp, List<TitleDataModel> dataList) {
    viewPager = vp;
    if (viewPager == null || viewPager.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }
    // This replaces any listener already set on the pager. Callers that need pager events should
    // register through setOnPageChangeListener instead.
    viewPager.setOnPageChangeListener(pageChangeDispatcher);
    setData(dataList);
  }

  /**
   * Receives each pager callback through pageChangeDispatcher. For onPageSelected it is called
   * after currentPosition is updated but before the tab backgrounds change.
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    pageChangeListener = listener;
  }

  /**
   * Both views must be non-null, otherwise updateFocusTranslation returns early and leaves the
   * arrows as they are.
   */
  public void setArrows(View left, View right) {
    leftArrowView = left;
    rightArrowView = right;
  }

  /**
   * Returns null when the tab at that position is not currently laid out, for example when it is
   * scrolled out of view.
   */
  public View getItemViewAt(int position) {
    ViewHolder holder = findViewHolderForAdapterPosition(position);
    return holder == null ? null : holder.itemView;
  }

  /**
   * Does nothing before setData has created the layout manager, and does nothing for a negative
   * index.
   */
  public void selectPosition(int index) {
    if (layoutManager != null && index >= 0) {
      // In touch mode a new index goes through the dispatcher, which updates states without moving
      // focus. Otherwise the tab is scrolled to and focused, and its focus listener does the rest.
      if (FeatureFlags.isTouchModeEnabled() && pageChangeDispatcher != null && currentPosition != index) {
        pageChangeDispatcher.onPageSelected(index);

        // The dispatcher sets suppressKeyEvents, but this path does not move the pager. Without
        // this reset, keys would stay blocked until the pager next scrolls.
        suppressKeyEvents = false;
      } else {
        layoutManager.scrollToPositionAndFocus(index, this);
      }
    }
  }

  public void onAttach() {
    firstFocusPending = true;
  }

  public void setData(List<TitleDataModel> dataList) {

    // A null list leaves the current adapter, layout manager and positions untouched.
    if (dataList != null) {
      //reset value
      currentPosition = -1;
      lastPosition = -1;

      //1.create adapter
      adapter = new TabAdapter(dataList);

      // With no view cache, tabs scrolled out of view go to the recycled pool and are rebound when
      // they return. bindTab then reapplies their state and listeners.
      setItemViewCacheSize(0);
      // Cached for the last-tab test in updateFocusTranslation and refreshed only here.
      itemCount = adapter.getItemCount();
      //2.create layout manager
      layoutManager = new TvLinearLayoutManager(context,
          LinearLayoutManager.HORIZONTAL, false);
      layoutManager.setAlignEnabled(true);
      layoutManager.setSmoothScrollEnabled(true);

      //3.updata layout manager
      setLayoutManager(layoutManager);

      //4.updata adapter
      setAdapter(adapter);
    }
  }

  /**
   * Only attached children are changed, and the child at currentPosition keeps its alpha. Tabs
   * bound later are not affected.
   */
  public void setUnselectedAlpha(float alpha) {
    int n = getChildCount();
    for (int i = 0; i < n; i++) {
      View child = getChildAt(i);
      if (child != null && currentPosition != getChildAdapterPosition(child)) {
        child.setAlpha(alpha);
      }
    }
  }

  /**
   * Restores full opacity on every attached child, including the current one, which undoes
   * setUnselectedAlpha.
   */
  public void onDetach() {
    int n = getChildCount();
    for (int i = 0; i < n; i++) {
      View child = getChildAt(i);
      if (child != null) {
        child.setAlpha(1f);
      }
    }
  }

  /**
   * While suppressKeyEvents is true, super is never called and the event is reported as handled,
   * so neither the list nor its tabs see the key.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent e) {
    // onPageSelected之后、页面滚动回调之前屏蔽按键事件
    return suppressKeyEvents || super.dispatchKeyEvent(e);
  }

  /**
   * 根据首尾item是否完全显示来更新左右箭头的显示状态
   */
  private void updateFocusTranslation() {
    if (leftArrowView == null || rightArrowView == null) {
      return;
    }

    boolean isFirstItemInvisible = false;
    boolean isLastItemInvisible = false;

    int firstVisibleViewIndex = getFirstVisiblePosition();
    int lastVisibleViewIndex = getLastVisiblePosition();
    //view的offset设置之后，显示箭头要排除offset的偏移
    if (firstVisibleViewIndex == 0) {
      // isFirstItemInvisible becomes true only when tab 0 is laid out with its left edge exactly
      // at the left padding plus, if includeEdge is set, one scaled margin. That is the
      // fully-scrolled-to-start position, and the left arrow is then hidden. For example, with
      // paddingLeft 20 and a scaled margin of 10, the left edge must equal 30.
      View firstVisibleView = getChildAt(0);
      if (firstVisibleView != null) {
        isFirstItemInvisible = firstVisibleView.getLeft() == getPaddingLeft() + (includeEdge ? ViewDrawUtils.scaleWidth(itemInnerMargin) : 0);
      }
    }

    // For the right side, the last tab must be laid out and its right edge must sit at or inside
    // the width minus the right padding and the margin. For example, with width 1000, paddingRight
    // 20 and margin 10, a right edge of 970 or less hides the right arrow.
    if (lastVisibleViewIndex >= 0 && lastVisibleViewIndex == itemCount - 1 && lastVisibleViewIndex >= firstVisibleViewIndex) {
      final ViewHolder holder = findViewHolderForAdapterPosition(lastVisibleViewIndex);
      View lastItemView = holder == null ? null : holder.itemView;
      if (lastItemView != null) {
        isLastItemInvisible =
            lastItemView.getRight() <= getWidth() - getPaddingRight() - (includeEdge ? ViewDrawUtils.scaleWidth(itemInnerMargin) : 0);
      }
    }

    // Each arrow stays visible whenever its end tab is not laid out.
    leftArrowView.setVisibility(isFirstItemInvisible ? View.GONE : View.VISIBLE);
    rightArrowView.setVisibility(isLastItemInvisible ? View.GONE : View.VISIBLE);
  }

  /**
   * Asks the layout manager to scroll the list so that the given tab is on screen. The call is
   * ignored for a null view or before setData.
   */
  public void translateSiblings(View fouceView) {
    if (fouceView != null && layoutManager != null) {
      layoutManager.requestChildRectangleOnScreen(HomeNavigateTabView.this, fouceView, null, true, true);
    }
  }

  /**
   * Tab viewHolder
   */
  private class TabViewHolder extends ViewHolder {
    private NavigateTabItemView tabItemView;

    public TabViewHolder(NavigateTabItemView itemView) {
      super(itemView);
      tabItemView = itemView;
    }
  }

  /**
   * Tab adapter
   */
  private class TabAdapter extends Adapter {

    /**
     * The adapter holds its own list, so adding to or removing from the caller's list later does
     * not change the adapter.
     */
    private List<TitleDataModel> titles = new ArrayList<TitleDataModel>();

    public TabAdapter(List<TitleDataModel> data) {
      titles.clear();

      if (data != null && !data.isEmpty()) {
        titles.addAll(data);
      }

      // Stable ids match getItemId, which returns the position itself.
      setHasStableIds(true);
    }

    public void bindTab(final TabViewHolder viewHolder, final int position) {
      // For an out-of-range position or a null entry, the recycled view keeps whatever it last
      // showed.
      if (titles.size() <= position || position < 0) {
        return;
      }

      TitleDataModel item = titles.get(position);
      if (item == null) {
        return;
      }

      //0.set background state
      viewHolder.tabItemView.setBackgroundState(position == currentPosition ? BackgroundState.SELECT_STATE : BackgroundState.NORMAL_STATE);

      //1.set title
      viewHolder.tabItemView.setTitleText(item.getTitle());

      //2.set image
      String iconUrl = item.getChannelIcon();
      // setTitleText runs first and clears any old icon, so a tab with an empty icon URL shows
      // only its title. With a URL, the loaded icon later replaces the text.
      if (!StringUtils.isEmpty(iconUrl)) {
        viewHolder.tabItemView.setImage(iconUrl);
      }

      //3.set ID
      viewHolder.tabItemView.setId(ViewIdGenerator.getInstance().getId(position));

      //4.set click listener
      viewHolder.itemView.setOnClickListener(new OnClickListener() {
        // The position captured at bind time is used. Rebinding the holder replaces this listener.
        @Override
        public void onClick(View v) {
          if (viewPager != null) {
            viewPager.setCurrentItem(position);
          }
        }
      });

      // When touch mode is on, or this is the first focus since setData or onAttach, the tab shows
      // the select look. Otherwise it shows the focus look and scales up.
      viewHolder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

          if (hasFocus) {
            // 记录上一个和当前的位置
            lastPosition = currentPosition;
            currentPosition = position;

            // 首次获焦或特定模式下显示选中态，否则显示焦点态并放大
            if (FeatureFlags.isTouchModeEnabled() || firstFocusPending) {
              firstFocusPending = false;
              viewHolder.tabItemView.setBackgroundState(BackgroundState.SELECT_STATE);
            } else {
              viewHolder.tabItemView.setBackgroundState(BackgroundState.FOCUS_STATE);
              viewHolder.tabItemView.scaleUp();
            }

            // 首次获焦第0项时直接回调onPageSelected，否则切换ViewPager页面
            if (lastPosition < 0 && position == 0 && pageChangeDispatcher != null) {
              // On the first focus of tab 0, the pager may already be on page 0, so the dispatcher
              // is called directly to make sure listeners and tab states see the selection.
              pageChangeDispatcher.onPageSelected(position);

              // This reset is needed because the direct call sets suppressKeyEvents and no pager
              // scroll follows to clear it.
              suppressKeyEvents = false;
            } else if (lastPosition != position) {
              // Any other focus change moves the pager, and the pager's onPageSelected then
              // updates the tab looks through the dispatcher. bindViewPager must have set
              // viewPager before this runs.
              viewPager.setCurrentItem(position);
            }
          } else {
            // Outside touch mode, a tab that loses focus stays in the select state, so the current
            // tab remains highlighted.
            viewHolder.tabItemView.setBackgroundState(FeatureFlags.isTouchModeEnabled() ? BackgroundState.NORMAL_STATE : BackgroundState.SELECT_STATE);
            // scaleDown runs on every focus loss, in both touch and non-touch mode.
            viewHolder.tabItemView.scaleDown();
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      return titles.size();
    }

    @Override
    public long getItemId(int position) {
      // The id equals the position, so it only identifies a title while the list order stays the
      // same.
      return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      bindTab((TabViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createTabHolder(parent, viewType);
    }

    /**
     * Every holder wraps a new NavigateTabItemView. viewType is ignored because all tabs share one
     * type.
     */
    public TabViewHolder createTabHolder(ViewGroup viewGroup, int viewType) {
      NavigateTabItemView tabItemView = new NavigateTabItemView(viewGroup.getContext());
      TabViewHolder tabViewHolder = new TabViewHolder(tabItemView);

      return tabViewHolder;
    }
  }

  private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {
      if (pageChangeListener != null) {
        pageChangeListener.onPageScrollStateChanged(state);
      }
    }

    /**
     * @param position             当前选中的页
     * @param positionOffset       偏移的百分比
     * @param positionOffsetPixels 偏移的像素
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (pageChangeListener != null) {
        pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      // The first scroll callback after a selection ends key suppression. Keys are therefore
      // blocked from onPageSelected until the pager starts moving.
      suppressKeyEvents = false;
    }

    @Override
    public void onPageSelected(int position) {
      // Worked example: focus moves from tab 2 to tab 3. The focus listener sets lastPosition 2
      // and currentPosition 3, then calls setCurrentItem(3). This branch is skipped, and tab 2 is
      // still reset below.
      if (position != currentPosition) {
        lastPosition = currentPosition;
        currentPosition = position;
      }

      suppressKeyEvents = true;

      Logger.i("HomeNavigateView", "onPageSelected mCurrentPosition = " + currentPosition + ",mLastPosition:" + lastPosition);

      //回调切换View回调
      if (pageChangeListener != null) {
        pageChangeListener.onPageSelected(position);
      }

      // findViewByPosition returns null for tabs that are not laid out and for lastPosition -1, so
      // those tabs keep their look until they are rebound. layoutManager must already exist, which
      // means setData must have run.
      View currentView = layoutManager.findViewByPosition(position);
      View lastView = layoutManager.findViewByPosition(lastPosition);

      if (currentView instanceof NavigateTabItemView) {
        // A focused tab already got the focus state from its focus listener. Only an unfocused
        // tab, or any tab in touch mode, gets the select state and is scrolled into view.
        if (FeatureFlags.isTouchModeEnabled() || !currentView.hasFocus()) {
          ((NavigateTabItemView) currentView).setBackgroundState(BackgroundState.SELECT_STATE);
          // Scrolls the newly selected tab into view.
          translateSiblings(currentView);
        }
      }

      if (lastView instanceof NavigateTabItemView) {
        ((NavigateTabItemView) lastView).setBackgroundState(NavigateTabItemView.BackgroundState.NORMAL_STATE);
      }
    }
  }
}
