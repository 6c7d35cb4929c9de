/*
 * Shows an episode list as tab pages whose items are fetched in larger request blocks through a
 * PageLoader. bindData builds tabs and an adapter from the card data, pads the list with empty
 * items up to the total count, and asks the loader for the blocks the playing position needs.
 * Loader results return through PageLoadCallback as event bus events. onLoadMoreData accepts only
 * events this card created, splices each block into the item list and refreshes the adapter
 * through getView. The card registers with the event bus on construction and unregisters in
 * release.
 */
package com.cyvenor.tv.sdk.templateview.node.card;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.View.PageCardView;
import com.cyvenor.tv.sdk.templateview.View.adapter.SeriesAdapter;
import com.cyvenor.tv.sdk.templateview.card.BaseCardPage;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.PagerCardData;
import com.cyvenor.tv.sdk.templateview.data.message.PageCardMessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PagerCard extends BaseCardPage {

    private PageCardView pageCardView;
    private SeriesAdapter pagerAdapter;
    private Context context;
    private PageLoader loader;
    /**
     * After padItems this list has one entry per video, and onLoadMoreData splices loaded blocks
     * into it. The adapter reads from this list.
     */
    private List<ItemData> items = new ArrayList<>();
    /**
     * Zero-based index of the playing item, one less than the data's playing position.
     */
    private int playingPosition = -1;
    /**
     * pageSize is the number of items per tab page, and pageRequestSize is the number per loader
     * request. With the defaults, one request fills five tab pages.
     */
    private int pageSize = 20;
    private int pageRequestSize = 100;
    private OnItemClick itemClickListener;
    /**
     * Retry count for each requested page number, shared by both request kinds.
     */
    private SparseIntArray loadCounts = new SparseIntArray();
    /**
     * Identity set of events posted by this card's own callbacks. Each event is removed when
     * handled, so it is processed at most once, and events from other cards are ignored.
     */
    private final Set<PageCardMessageEvent> ownEvents =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<PageCardMessageEvent, Boolean>()));
    private boolean forceFocus = true;

    public PagerCard(int type) {
        super(type);
        EventBusUtils.register(this);
    }

    @Override
    protected ViewGroup getContainer() {
        return pageCardView;
    }

    @Override
    public Object createView(Context context) {
        // With no context, the current view is returned unchanged, possibly null.
        if (context == null) {
            return pageCardView;
        }
        this.context = context;
        // Each call with a context builds a new view and a new adapter.
        createPageCardView(context);
        bindData(context);
        return pageCardView;
    }

    @Override
    public Object getView() {
        // Refreshes the title and the list. The adapter is created on first use; after that it is
        // told the data changed.
        if (pageCardView != null && getCardData() != null) {
            pageCardView.setTitle(getCardData().getTitle());
            if (pagerAdapter == null) {
                pagerAdapter = new SeriesAdapter();
                pagerAdapter.setDataList(items);
                pageCardView.setPagerAdapter(pagerAdapter);
            } else {
                pagerAdapter.setDataList(items);
                pagerAdapter.notifyDataSetChanged();
            }
        }
        return pageCardView;
    }

    public void setPageRequestSize(int size) {
        pageRequestSize = size;
    }

    /**
     * Overloads addChild and only stores the loader; nothing is added to the child list.
     */
    public void addChild(PageLoader loader) {
        this.loader = loader;
    }

    public void setForceFocus(boolean forceFocus) {
        this.forceFocus = forceFocus;
    }

    @Override
    public boolean isFocusRestorable() {
        if (forceFocus && pagerAdapter != null) {
            int pos = pagerAdapter.getClickedIndex();
            // Index 0 does not trigger this path. A positive clicked index rebuilds tabs and
            // adapter through bindData, which refocuses the playing item.
            if (pos > 0) {
                Logger.d("pagerCard", "foceFocus position = " + pos);
                bindData(context);
                return true;
            }
        }
        return super.isFocusRestorable();
    }

    public void setOnItemClickListener(OnItemClick itemClick) {
        this.itemClickListener = itemClick;
        if (pagerAdapter != null) {
            pagerAdapter.setOnItemClickListener(itemClick);
        }
    }

    public void setFocusListener(OnItemFocusListener focusListener) {
        if (pagerAdapter != null) {
            pagerAdapter.setItemFocusListener(focusListener);
        }
    }

    /**
     * 功能描述:绑定数据
     *
     * @param context 上下文
     */
    private void bindData(Context context) {
        if (getCardData() == null) {
            return;
        }
        PagerCardData data = (PagerCardData) getCardData();
        playingPosition = data.getPlayingPosition() - 1;
        int currPage = 0;
        // If the playing episode is not loaded yet, its request block is fetched first, then the
        // blocks before it (or up to the last block when touch mode is enabled). For example,
        // position 250 with a request size of 100 gives index 249, so page 2 is loaded, then pages
        // up to 1.
        if (data.getItemModelList().size() - 1 < playingPosition) {
            int page = playingPosition / pageRequestSize;
            requestPage(page);
            if (FeatureFlags.isTouchModeEnabled()) {
                int news = (data.getTotalVideoNo() - 1) / pageRequestSize;
                requestPageTo(news);
            } else {
                requestPageTo(page - 1);
            }
        } else {
            if (FeatureFlags.isTouchModeEnabled()) {
                int news = (data.getTotalVideoNo() - 1) / pageRequestSize;
                requestPageTo(news);
            }
        }
        // For example, playing position 45 gives index 44, tab page 2 and focus slot 4 with 20
        // items per page.
        currPage = playingPosition / pageSize;
        pageCardView.setTitle(data.getTitle());
        pageCardView.setPageRequestSize(pageRequestSize);
        pageCardView.setPageSize(pageSize);
        buildTabs(data, context);
        // The adapter gets a fresh copy padded to the total count.
        items = padItems(data.getItemModelList());
        pagerAdapter = new SeriesAdapter();
        pagerAdapter.setDataListAndPage(items, currPage);
        pagerAdapter.setClickedIndex(playingPosition);
        pagerAdapter.setOnItemClickListener(itemClickListener);
        pagerAdapter.setFocusEnabled(forceFocus);
        pageCardView.setPagerAdapter(pagerAdapter);
        pageCardView.setLoadMorePage(prepareNextPage(currPage));
        pageCardView.setCurrentPage(currPage);
        Logger.d("pagerCard", " VideoSeriesAdapter setData mPlayingPosition = " + playingPosition
                + ", mPageSize = " + pageSize);
        pageCardView.setFocusItem(playingPosition % pageSize);
    }

    /**
     * 功能描述:计算下一页；若下一页的起点恰好落在请求分页的边界上，则预先请求该分页
     */
    private int prepareNextPage(int currPage) {
        int nextPage = currPage + 1;
        if (pageRequestSize <= 0) {
            pageRequestSize = 100;
        }
        // For example, with page size 20 and request size 100, moving from page 4 to page 5
        // reaches item 100, so block 1 is requested ahead; from page 3 nothing is requested. A
        // non-positive request size is reset to 100 first, so the modulo never divides by zero.
        if ((pageSize * nextPage) % pageRequestSize == 0) {
            int page = (pageSize * nextPage) / pageRequestSize;
            requestPage(page);
        }
        return nextPage;
    }

    private void buildTabs(PagerCardData data, Context context) {
        String suffix = context.getResources().getString(R.string.sdk_templateview_page_card_tab_suffix);
        int playingPosition = (((PagerCardData) getCardData()).getPlayingPosition() - 1);
        int pageIndex = playingPosition / pageSize;
        int totalVideo = data.getTotalVideoNo();
        List<ItemData> srcList = data.getItemModelList();
        if (pageCardView != null) {
            List<String> array = new ArrayList<>();
            // When all videos fit on one page, no tabs are built and an empty list is passed to
            // bindTabs.
            if (totalVideo > pageSize) {
                int totalPage = (totalVideo - 1) / pageSize + 1;
                // Each tab except the last spans pageSize items. Its label uses the loaded video
                // numbers at both ends, or computed ordinals when those items are not loaded yet.
                for (int i = 0; i < totalPage - 1; i++) {
                    String codeStart = String.valueOf(pageSize * i + 1);
                    if (srcList.size() > pageSize * i) {
                        codeStart = srcList.get(pageSize * i).getVideoNo();
                    }
                    String codeStartEnd = String.valueOf(pageSize * (i + 1));
                    if (srcList.size() >= pageSize * (i + 1)) {
                        codeStartEnd = srcList.get(pageSize * (i + 1) - 1).getVideoNo();
                    }
                    array.add(codeStart + this.context.getResources().getString(R.string.sdk_templateview_tab_text)
                            + codeStartEnd + suffix);
                }
                // For example, 45 videos give 3 pages with a last tab from 41 to 45. With 41
                // videos, the last tab shows 41 alone.
                if ((totalPage - 1) * pageSize + 1 == totalVideo) {
                    array.add(totalVideo + suffix);
                } else {
                    array.add(((totalPage - 1) * pageSize + 1) + this.context.getResources().getString(R.string.sdk_templateview_tab_text)
                            + totalVideo + suffix);
                }
            }
            pageCardView.bindTabs(array, data.getRecommend(), pageIndex, itemClickListener);
        }
    }

    private List<ItemData> padItems(List<ItemData> srcList) {
        List<ItemData> list = new ArrayList<>();
        list.addAll(srcList);
        ItemData itemData = null;
        if (getCardData() != null) {
            int totalVideo = ((PagerCardData) getCardData()).getTotalVideoNo();
            // For example, 100 loaded items out of 250 get 150 empty placeholders.
            while (list.size() < totalVideo) {
                itemData = new ItemData();
                list.add(itemData);
            }
        }

        return list;
    }

    private void createPageCardView(Context context) {
        pageCardView = new PageCardView(context);
        pageCardView.setLoadMoreListener(new PageCardView.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                requestPage(page);
            }
        });
    }

    private void requestPage(int page) {
        PagerCardData data = (PagerCardData) getCardData();
        // Pages past the last request block are skipped; 250 videos with size 100 allow pages 0 to
        // 2. Nothing is requested without card data or a loader.
        if (data != null && page <= (data.getTotalVideoNo() - 1) / pageRequestSize && loader !=
                null) {
            PageLoadCallback callback = new PageLoadCallback("load-page",
                    page);
            loader.loadPage(page, callback);
        }
    }

    private void requestPageTo(int page) {//page表示，0-page所有数据均需要请求
        // Unlike requestPage, this checks no upper bound on the page.
        if (loader != null) {
            PageLoadCallback callback = new PageLoadCallback("load-to-page",
                    page);
            loader.loadToPage(page, callback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreData(PageCardMessageEvent event) {
        // Removing the event from ownEvents both checks that this card created it and marks it as
        // used.
        if (event == null || !ownEvents.remove(event) || getCardData() == null) {
            return;
        }
        int loadPageNo = event.getLoadPageNo();
        // A tagged event with no data counts as a failed load and goes to retryLoad.
        if (event.getData() == null && event.getTag() != null) {//尝试三次重试
            retryLoad(event);
            return;
        }
        PagerCardData data = (PagerCardData) getCardData();
        int totalCount = data.getTotalVideoNo();
        List<ItemData> list = (List<ItemData>) event.getData();
        // The returned list covers blocks 0 through loadPageNo. It replaces the start of items,
        // keeps everything after that range, and also becomes the card data's item list.
        if ("load-to-page".equals(event.getTag())) {
            //判断起止条件，如果页数小于总数，需要填补剩余空页
            List<ItemData> items = new ArrayList<>();
            items.addAll(list);
            if ((loadPageNo + 1) * pageRequestSize < totalCount) {
                items.addAll(this.items.subList((loadPageNo + 1) * pageRequestSize, this.items.size
                        ()));
            }
            data.getItemModelList().clear();
            data.getItemModelList().addAll(list);
            this.items.clear();
            this.items.addAll(items);
            getView();
        } else if ("load-page".equals(event.getTag())) {
            List<ItemData> items = new ArrayList<>();
            // A single block replaces only its own range. For example, block 1 with size 100 keeps
            // items 0 to 99, then adds the new list, then items from 200 on.
            if (loadPageNo == 0) {
                items.addAll(list);
                if (pageRequestSize < totalCount) {
                    items.addAll(this.items.subList(pageRequestSize, this.items.size()));
                }
            } else {
                items.addAll(this.items.subList(0, pageRequestSize * loadPageNo));
                items.addAll(list);
                if ((loadPageNo + 1) * pageRequestSize < totalCount) {
                    items.addAll(this.items.subList((loadPageNo + 1) * pageRequestSize, this
                            .items.size()));
                }
            }
            this.items.clear();
            this.items.addAll(items);
            getView();
        }
    }

    private void retryLoad(PageCardMessageEvent event) {
        int page = event.getLoadPageNo();
        int count = loadCounts.get(page);
        // Each page number is retried at most three times; later failures for that page are
        // dropped.
        if (count < 3) {
            if (event.getTag().equals("load-page")) {
                requestPage(page);
            } else if (event.getTag().equals("load-to-page")) {
                requestPageTo(page);
            }
            count++;
            loadCounts.put(page, count);
        }
    }

    @Override
    public void release() {
        super.release();
        // After release the card no longer receives load events.
        EventBusUtils.unregister(this);
    }

    public interface PageLoader {
        void loadPage(int page, DataCallback callback);

        /**
         * Loads blocks 0 through page together.
         */
        void loadToPage(int page, DataCallback callback);
    }

    public interface DataCallback {
        void onDataReady(List<ItemData> data);
    }

    public interface OnItemFocusListener {
        void onItemFocus(View itemView, boolean hasFocus);
    }

    private class PageLoadCallback implements DataCallback {

        private String tag;
        private int pageNo;

        PageLoadCallback(String tag, int pageNo) {
            this.tag = tag;
            this.pageNo = pageNo;
        }

        @Override
        public void onDataReady(List<ItemData> data) {
            // The event is added to ownEvents before posting so that onLoadMoreData accepts it.
            PageCardMessageEvent event = new PageCardMessageEvent();
            event.setData(data);
            event.setTag(tag);
            event.setLoadPageNo(pageNo);
            ownEvents.add(event);
            EventBusUtils.post(event);
        }
    }
}
