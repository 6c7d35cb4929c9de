/*
 * Shows a long item list one page of 20 at a time, as a two-row grid of 10 columns, and turns
 * D-pad presses at the grid's edges into page changes. pageIndex picks the slice of dataList that
 * bindPage and getItemCount read. A host-supplied PageController moves to a page and supplies the
 * view that DOWN hands focus to. Edge listeners change pageIndex, call goToPage and
 * notifyDataSetChanged, then set focusIndex so the rebind that follows requests focus on the
 * matching item of the new page. With no controller, sideways presses at an edge only play a
 * throttled shake.
 */
package com.cyvenor.tv.sdk.templateview.View.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.View.holder.ItemViewHolder;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.node.card.PagerCard;
import com.cyvenor.tv.sdk.templateview.style.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {

    private int pageSize = 20; //页面大小(每一屏，几列)

    /**
     * Stored as given by the setters, not copied.
     */
    private List<ItemData> dataList = new ArrayList<>();

    private int pageIndex = 0; //页码,比如第几屏

    /**
     * Page-relative position whose next bind requests focus; -1 means none. Key listeners set it
     * after notifyDataSetChanged, which still works because the rebind runs on a later layout
     * pass.
     */
    private int focusIndex = -1;
    /**
     * Page-relative position of the item that last gained focus, kept by bindFocusListener.
     */
    private int lastFocusedIndex = -1;
    /**
     * Absolute index into dataList of the last clicked item, clamped in bindClickListener.
     */
    private int clickedIndex = -1;
    private OnItemClick itemClickListener;
    private PageController pageController;
    private PagerCard.OnItemFocusListener itemFocusListener;
    /**
     * Time of the last shake, shared by every edge listener to throttle playShakeAnimation.
     */
    private long lastKeyTime = 0;
    /**
     * When false, bindPage never requests focus, even for the item at focusIndex.
     */
    private boolean focusEnabled = true;

    /**
     * Top-left item of a page. LEFT goes back one page with focus on (20 - 1) / 2 = 9, the last
     * item of the top row, so the row is kept. Without a previous page it shakes and still
     * consumes the key, so focus stays in the grid.
     */
    private View.OnKeyListener keyListenerPageStart = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (pageController != null && pageController.hasPrevPage()) {
                    --pageIndex;
                    pageController.goToPage(pageIndex);
                    notifyDataSetChanged();
                    focusIndex = (pageSize - 1) / 2;
                    return true;
                } else {
                    if (v != null) {
                        playShakeAnimation(v, v.getContext());
                    }
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Bottom-left item, and the first item of a short last page. LEFT goes back with focus on 19,
     * the last item of the bottom row. DOWN moves to the controller's first view for this page; if
     * there is none, the parent is made to take focus and false lets the system continue the key.
     */
    private View.OnKeyListener keyListenerLeftEdge = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (pageController != null && pageController.hasPrevPage()) {
                        --pageIndex;
                        pageController.goToPage(pageIndex);
                        notifyDataSetChanged();
                        focusIndex = pageSize - 1;
                        return true;
                    } else {
                        if (v != null) {
                            playShakeAnimation(v, v.getContext());
                        }
                        return true;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (pageController != null && pageController.getPageFirstView(pageIndex) != null) {
                        pageController.getPageFirstView(pageIndex).requestFocus();
                        return true;
                    } else {
                        requestParentFocus(v);
                        return false;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Bottom-row items: DOWN leaves the grid for the page's first view and returns whether
     * requestFocus succeeded.
     */
    private View.OnKeyListener keyListenerDown = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (pageController != null && pageController.getPageFirstView(pageIndex) != null) {
                    return pageController.getPageFirstView(pageIndex).requestFocus();
                } else {
                    requestParentFocus(v);
                    return false;
                }
            }

            return false;
        }
    };

    /**
     * Top-right item. RIGHT opens the next page with focus on 0, the first item of its top row, or
     * shakes when there is no next page.
     */
    private View.OnKeyListener keyListenerRightEdge = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (pageController != null && pageController.hasNextPage()) {
                    ++pageIndex;
                    pageController.goToPage(pageIndex);
                    notifyDataSetChanged();
                    focusIndex = 0;
                    return true;
                } else {
                    if (v != null) {
                        playShakeAnimation(v, v.getContext());
                    }
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Used at the last item of a page or of the data. RIGHT opens the next page with focus on 10,
     * or on 0 when the new page has at most 10 items. For example, with 45 items, page 2 has 45
     * - 40 = 5 items, so focus goes to 0.
     */
    private View.OnKeyListener keyListenerRightEnd = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (pageController != null && pageController.hasNextPage()) {
                        ++pageIndex;
                        pageController.goToPage(pageIndex);
                        notifyDataSetChanged();
                        // pageIndex already names the new page here, so the difference is that
                        // page's item count.
                        if (dataList != null && dataList.size() - pageIndex * 20 <= pageSize / 2) {
                            focusIndex = 0;
                        } else {
                            focusIndex = pageSize / 2;
                        }
                        return true;
                    } else {
                        if (v != null) {
                            playShakeAnimation(v, v.getContext());
                        }
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (pageController != null && pageController.getPageFirstView(pageIndex) != null) {
                        pageController.getPageFirstView(pageIndex).requestFocus();
                        return true;
                    } else {
                        requestParentFocus(v);
                        return false;
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageViewHolder(parent, viewType);
    }

    /**
     * Has to be set before the adapter is attached, because RecyclerView rejects a stable-id
     * change once observers are registered.
     */
    public SeriesAdapter() {
        setHasStableIds(true);
    }

    /**
     * A null list is ignored and the old one kept. Nothing is notified, so the caller has to
     * refresh the view.
     */
    public void setDataList(List<ItemData> mDataList) {
        if (mDataList != null) {
            this.dataList = mDataList;
        }
    }

    /**
     * Also sets pageIndex, but unlike setPageIndex it neither notifies nor clears focusIndex.
     */
    public void setDataListAndPage(List<ItemData> mDataList, int pageIndex) {
        if (mDataList != null) {
            this.dataList = mDataList;
        }
        this.pageIndex = pageIndex;
    }

    /**
     * Clears focusIndex so the rebind of the new page pulls focus to no item.
     */
    public void setPageIndex(int pageIndex) {
        Logger.d("VideoSeriesAdapter", "setPageIndex pageIndex = " + pageIndex);
        this.pageIndex = pageIndex;
        focusIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Only stored; it takes effect at the next bind of that position.
     */
    public void setFocusIndex(int focusIndex) {
        Logger.d("VideoSeriesAdapter", "setFocusIndex focusIndex = " + focusIndex);
        this.focusIndex = focusIndex;
    }

    public int getLastFocusedIndex() {
        return lastFocusedIndex;
    }

    /**
     * Ceiling of size / 20: 45 items give 2 + 1 = 3 pages, 40 give 2 and an empty list gives 0.
     */
    public int getPageCount() {

        return dataList.size() % 20 == 0 ? dataList.size() / 20 : dataList.size() / 20 + 1;
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    public void setItemFocusListener(PagerCard.OnItemFocusListener listener) {
        this.itemFocusListener = listener;
    }

    public ItemViewHolder createPageViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sdk_temptaleview_page_item, null);
        return new ItemViewHolder(itemView);
    }

    public void bindPage(final ItemViewHolder holder, final int position) {
        // Listeners are rebound on every bind because a holder is reused for other positions and
        // pages.
        initKeyListeners(holder, position);
        bindFocusListener(holder, position);
        bindClickListener(holder, position);

        if (dataList != null) {
            Logger.d("VideoSeriesAdapter", "onBindViewHolder mFocusIndex = " + focusIndex
                    + ", position = " + position);
            // Absolute index is pageIndex * 20 + position, so page 2 position 3 is item 43; the
            // literal 20 equals pageSize.
            ItemData data = dataList.get(pageIndex * 20 + position);
            holder.itemView.setTag(data);
            if (!StringUtils.isEmpty(data.getVideoNo())) {
                holder.getTextView().setText(data.getVideoNo());
            } else {
                // Cleared so a recycled holder doesn't keep an earlier item's number.
                holder.getTextView().setText("");
            }


            // focusIndex is not cleared after this, so each later rebind of the same position asks
            // for focus again until setPageIndex or a key listener changes it.
            if (focusIndex == position && focusEnabled) {
                Logger.d("VideoSeriesAdapter", "data.isPlaying mFocusIndex = " + focusIndex);
                holder.itemView.requestFocus();
            }

            if (data.isPlaying()) {
                holder.getPlayingFlag().setVisibility(View.VISIBLE);
            } else {
                holder.getPlayingFlag().setVisibility(View.GONE);
            }

            // Hidden first, so a recycled holder shows the tag only when this item's corner asks
            // for it.
            if (holder.getVipTag() != null) {
                holder.getVipTag().setVisibility(View.GONE);
            }
            TextStyle textStyle = data.getItemCorner();
            if (textStyle != null) {
                // Only corner id 1 is drawn, as a VIP tag. Other ids leave the tag hidden.
                switch (textStyle.getId()) {
                    case 1:
                        if (holder.getVipTag() != null) {
                            holder.getVipTag().setSolidColor(textStyle.getColor());
                            if (!StringUtils.isEmpty(textStyle.getText())) {
                                holder.getVipTag().setText(textStyle.getText());
                                holder.getVipTag().setVisibility(View.VISIBLE);
                            } else {
                                holder.getVipTag().setVisibility(View.GONE);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Full pages hold 20 and the last page holds the rest. With 45 items, page 2 tests 60 > 45
        // and gives 45 - 40 = 5, while page 0 tests 20 > 45, which is false, and gives 20.
        return (pageIndex + 1) * 20 > dataList.size() ? dataList.size() - pageIndex * 20 : 20;
    }

    @Override
    public long getItemId(int position) {
        // Ids are page-relative, so the same slot on different pages shares an id.
        return position;
    }

    /**
     * Picks the key listener by the item's place in the two-row page grid.
     */
    private void initKeyListeners(ItemViewHolder holder, int position) {
        Logger.d("VideoSeriesAdapter", "initKeyListener position = " + position + ", pageSize = " + pageSize +
                ", pageIndex = " + pageIndex + ", totalPage = " + getPageCount() + ", mDataList.size() = " + dataList.size());

        // Cleared first because some branches below set no listener, and a recycled holder would
        // otherwise keep its old one.
        holder.itemView.setOnKeyListener(null);

        // Handles the last page when getItemCount() is at most 10. With 5 items, position 0
        // is the left edge, 4 is the right end, and 1–3 use DOWN only.
        if (pageIndex == getPageCount() - 1 && getItemCount() <= pageSize / 2) {
            if (position == 0) {
                holder.itemView.setOnKeyListener(keyListenerLeftEdge);
            } else if (position == getItemCount() % 20 - 1) {
                holder.itemView.setOnKeyListener(keyListenerRightEnd);
            } else {
                holder.itemView.setOnKeyListener(keyListenerDown);
            }
        } else if ((position + 1) % (pageSize / 2) == 1) {
            if ((position + 1) % (pageSize / 2 * 2) == 1) {
                holder.itemView.setOnKeyListener(keyListenerPageStart);
            } else {
                holder.itemView.setOnKeyListener(keyListenerLeftEdge);
            }
        } else if ((position + 1) % (pageSize / 2) == 0) {
            if ((position + 1) % (pageSize / 2 * 2) == 0) {
                holder.itemView.setOnKeyListener(keyListenerRightEnd);
            } else {
                holder.itemView.setOnKeyListener(keyListenerRightEdge);
            }
        } else if (position + 1 > pageSize / 2) {
            holder.itemView.setOnKeyListener(keyListenerDown);
            if (dataList != null && position + 1 + pageIndex * 20 == dataList.size()) {
                holder.itemView.setOnKeyListener(keyListenerRightEnd);
            }
        } else {
            if (dataList != null && position + 1 + pageIndex * 20 == dataList.size()) {
                holder.itemView.setOnKeyListener(keyListenerRightEdge);
            }
        }
    }

    private void bindClickListener(final ItemViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Absolute index clamped to 0 through size - 1, so page 1 position 3 gives 23.
                clickedIndex = pageIndex * 20 + position;
                if (clickedIndex < 0) {
                    clickedIndex = 0;
                } else if (clickedIndex > dataList.size() - 1) {
                    clickedIndex = dataList.size() - 1;
                }
                // Setting focusIndex before notifying makes the rebind keep focus on the clicked
                // item.
                focusIndex = position;
                if (itemClickListener != null) {
                    itemClickListener.onClick(AppContext.getContext(), dataList.get(clickedIndex));
                }
                notifyDataSetChanged();
            }
        });
    }

    private void bindFocusListener(final ItemViewHolder holder, final int position) {
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Page-relative, not an index into dataList.
                    lastFocusedIndex = position;
                }
                if (itemFocusListener != null) {
                    itemFocusListener.onItemFocus(v, hasFocus);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPageController(PageController controller) {
        this.pageController = controller;
    }

    public void setClickedIndex(int index) {
        this.clickedIndex = index;
    }

    public int getClickedIndex() {
        return this.clickedIndex;
    }

    public void playShakeAnimation(View view, Context context) {
        final long given = AnimationUtils.currentAnimationTimeMillis();
        // Presses within 500 ms of the last shake are ignored, so key repeats at an edge don't
        // restart the animation each time.
        if (given - lastKeyTime <= 500) {
            return;
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.sdk_templateview_shake);
            view.startAnimation(animation);
            lastKeyTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    /**
     * a way to let parent view get the focus;
     * if can't other view will take the focus
     */
    private void requestParentFocus(View v) {
        // Blocking descendants lets the parent itself take focus rather than another child. The
        // setting is not undone here, so the parent's children stay unable to take focus until
        // something else resets it.
        if (v != null) {
            ViewGroup parentView = (ViewGroup) v.getParent();
            if (parentView != null) {
                parentView.setFocusable(true);
                parentView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }
    }

    /**
     * Host hook. Without one, sideways keys at an edge only shake and DOWN hands focus to the
     * parent. goToPage is called before notifyDataSetChanged, and getPageFirstView gives the view
     * that DOWN focuses.
     */
    public interface PageController {
        void goToPage(int page);

        boolean hasNextPage();

        boolean hasPrevPage();

        View getPageFirstView(int pageIndex);
    }

}
