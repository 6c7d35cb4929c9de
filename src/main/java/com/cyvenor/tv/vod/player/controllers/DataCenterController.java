/*
 * Builds and fills the template card list shown for a video's info page, then hands the finished
 * list to a CardListener. initData stores the VideoInfoModel, sorts its categories by playorder
 * and builds one unfilled card per category, all marked InitChange. Each addCard call fills the
 * card at the model's index with EPG items, or marks it NoChange when there are none, then posts
 * CARDS_INIT_SUCCEED to CardHandler. The handler passes the list to the listener once no card is
 * still InitChange, and only once per built list. Episode pager cards load further pages on demand
 * through EpgInfoJob, and initData must run before addCard because indexes point into the list it
 * builds.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.content.Context;
import android.os.Handler;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.templateview.card.BaseCardPage;
import com.cyvenor.tv.sdk.templateview.card.BaseItemCard;
import com.cyvenor.tv.sdk.templateview.card.CardListController;
import com.cyvenor.tv.sdk.templateview.card.TemplateNode;
import com.cyvenor.tv.sdk.templateview.item2.ItemType;
import com.cyvenor.tv.sdk.templateview.node.card.PagerCard;
import com.cyvenor.tv.sdk.templateview.data.CardData;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.PagerCardData;
import com.cyvenor.tv.sdk.templateview.data.WidgetChangeStatus;
import com.cyvenor.tv.vod.data.card.PagerCardEvent;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.jobs.EpgInfoJob;
import com.cyvenor.tv.vod.player.controllers.callback.CardListener;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 卡片列表数据-控制层
 */
public class DataCenterController {
    private static final String TAG = "DataCenterController";

    /**
     * Message code posted after each card fill; CardHandler acts on no other value of msg.what.
     */
    private static final int CARDS_INIT_SUCCEED = 22;

    /**
     * Guards against reporting the same built list twice; cleared in initCardList, set in
     * CardHandler.
     */
    private boolean cardsInited = false;

    private CardListener listener;
    /**
     * Replaced by a newly built controller on each successful initCardList; this instance is what
     * the listener receives.
     */
    private CardListController cardList = new CardListController();
    /**
     * Every model passed to addCard is kept here so reloadCards can replay the fills in their
     * original order.
     */
    private ArrayList<CardInitModel> cardInitModels = new ArrayList<>();
    private CardBuilder cardBuilder;
    private CardHandler handler;
    private Context context;
    /**
     * Last model given to initData; reloadCards rebuilds from it and every paging EpgInfoJob is
     * created with it.
     */
    private VideoInfoModel videoInfo;
    /**
     * Set to the last showtype-2 category met in initCardList; all page requests for the episode
     * pager card use it.
     */
    private VideoInfoCategoryModel episodeCategory;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so CardHandler
     * messages are handled on that thread.
     */
    public DataCenterController(Context context, CardListener listener) {
        cardBuilder = new CardBuilder();
        this.listener = listener;
        this.context = context;
        handler = new CardHandler();
    }

    /**
     * 初始化数据
     */
    public void initData(VideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
        // Old init models are dropped because their indexes refer to the card list about to be
        // replaced.
        cardInitModels.clear();
        initCardList(videoInfo, false);
    }

    /**
     * 初始化卡片列表
     */
    private void initCardList(final VideoInfoModel model, boolean update) {
        Logger.d(TAG, "initCardList");

        // Invalid input returns early and leaves the current card list and its state untouched.
        if (null == model || null == model.getData()) {
            Logger.e(TAG, "doCardListInit error : invaild data!!!");
            return;
        }

        List<VideoInfoCategoryModel> categoryListSrc = model.getData().getCategoryList();

        // Sorting happens in place, so the model's own category list is reordered too; an empty
        // list comes back as null.
        List<VideoInfoCategoryModel> categoryListSorted =
                sortByOrder(categoryListSrc);
        if (null != categoryListSorted && categoryListSorted.size() > 0) {
            // Cards go into a fresh controller so the live list is swapped only after every card
            // is built.
            CardListController cardListNew = new CardListController();

            for (VideoInfoCategoryModel category : categoryListSorted) {
                // 剧集卡片
                if (null != category && category.getShowtype() == 2) {
                    // A showtype-2 category becomes the paged episode card, with CardPageCallback
                    // supplying its pages; a null category falls through to buildCard, which
                    // returns null for it.
                    Logger.d(TAG, "init episodModel");
                    episodeCategory = category;
                    PagerCard card = cardBuilder.buildPagerCard(category, new CardPageCallback());
                    cardListNew.addChild(card);
                    continue;
                }
                BaseCardPage card = cardBuilder.buildCard(category);
                cardListNew.addChild(card);
            }
            // The old list is emptied and the shared pool released before the new list takes its
            // place.
            cardList.clearChildren();
            CardListController.releasePool();
            cardList = null;
            cardList = cardListNew;
            // Reset so CardHandler may report the new list once all its cards are filled.
            cardsInited = false;
            Logger.d(TAG, "initCardList Finished size : " + cardList.getChildCount());
        } else {
            Logger.e(TAG, "initOverLay error : invaild data!!!");
        }
    }

    /**
     * 初始化卡片数据
     */
    public void addCard(CardInitModel cardInitModel) {
        // Recorded before the fill runs, so reloadCards replays it even when this fill finds no
        // data.
        cardInitModels.add(cardInitModel);
        initCard(cardInitModel);
    }

    private void initCard(CardInitModel cardInitModel) {
        Logger.d(TAG, " initCard begin mCardList.size " + cardList.getChildCount());

        if (null == cardInitModel) {
            Logger.e(TAG, " initCard error : invaild data!!!");
            return;
        }

        // The index is a position in the list built by initCardList, which is in ascending
        // playorder.
        int index = cardInitModel.getIndex();
        BaseEpgModel baseModel = cardInitModel.getData();

        if (baseModel != null && baseModel.getDataList() != null && baseModel.getDataList().size() > 0) {
            Logger.d(TAG, " initCard ok index : " + index + ", item size : " + baseModel.getDataList().size());
        } else {
            // A card with no items is marked NoChange, which allCardsInited counts as finished, so
            // an empty category does not block the ready report.
            Logger.w(TAG, " initCard faild index : " + index + ", itemsize == 0");
            BaseCardPage card = cardList.removeAt(index);
            if (card != null) {
                card.setChangeStatus(WidgetChangeStatus.NoChange);
                // Pending messages are dropped before sending, so a burst of fills leads to one
                // readiness check rather than many.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(CARDS_INIT_SUCCEED);
            }
            return;
        }

        // fillCard does nothing for a null card, and the status and message below are only set for
        // a non-null one.
        BaseCardPage cardUpdate = cardList.removeAt(index);
        fillCard(baseModel, cardUpdate);

        if (null != cardUpdate) {
            Logger.d(TAG, "initCard Finished");
            // CardLayoutChange marks the card as filled for allCardsInited.
            cardUpdate.setChangeStatus(WidgetChangeStatus.CardLayoutChange);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(CARDS_INIT_SUCCEED);
            if (cardUpdate instanceof PagerCard) {
                PagerCardEvent pagerCardData = new PagerCardEvent();
                pagerCardData.setPagerCard((PagerCard) cardUpdate);
                // Posted sticky, so a subscriber that registers later still receives the most
                // recent filled pager card.
                EventBusUtils.postSticky(pagerCardData);
            }
        }
    }

    /**
     * Rebuilds the list from the stored videoInfo, then refills it from each recorded init model
     * in the order they were added.
     */
    public void reloadCards() {
        initCardList(videoInfo, true);
        if (cardInitModels != null && cardInitModels.size() >= 0) {
            for (CardInitModel cardInitModel : cardInitModels) {
                initCard(cardInitModel);
            }
        }
    }

    /**
     * 填充卡片
     */
    private void fillCard(BaseEpgModel epgModel, BaseCardPage card) {
        // Null or empty input leaves the card unchanged and unfilled.
        if (null == epgModel || null == card || null == epgModel.getDataList() || epgModel.getDataList().size() <= 0) {
            Logger.e(TAG, "initCardData model is null, card is null");
            return;
        }
        // The paged path needs both a PagerCard and a VideoListModel; any other pairing, including
        // a PagerCard with other data, gets plain item children below.
        if (card instanceof PagerCard && epgModel instanceof VideoListModel) {
            PagerCard pagerCard = (PagerCard) card;
            VideoListModel videoListItemModel = (VideoListModel) epgModel;
            if (videoListItemModel.getData() == null) {
                Logger.e(TAG, "videoListItemModel getData is null");
                return;
            }

            pagerCard.setOnItemClickListener(new ItemClickListener());
            // Page size 100 matches the page size passed to EpgInfoJob when more pages are
            // requested.
            pagerCard.setPageRequestSize(100);
            pagerCard.addChild(new CardPageCallback());
            // The cast relies on buildPagerCard having set a PagerCardData as the data source.
            PagerCardData data = (PagerCardData) pagerCard.getCardData();
            if (videoListItemModel.getData().getRelatedPlay() != null) {
                data.setRecommend(cardBuilder.buildItemData(videoListItemModel.getData().getRelatedPlay()));
            }
            data.setTotalVideoNo(videoListItemModel.getData().getTotal());

            List<ItemData> items = new ArrayList<>();
            for (IVodEpgBaseItem item : epgModel.getDataList()) {
                Logger.d(TAG, "initEpisoid Card  item:  " + item.getName());
                ItemData itemData = cardBuilder.toItemData(item);
                // Only the first playing item sets the position, and only while it is still 0 or
                // less; buildPagerCard seeds it from the player's progress, so a positive progress
                // is kept. Example: progress 0 and a playing item with index 0 gives position 1;
                // with index 4 it gives 4.
                if (itemData != null && itemData.isPlaying() && data.getPlayingPosition() <= 0) {
                    int playingPosition = itemData.getIndex() < 1 ? 1 : itemData.getIndex();
                    data.setPlayingPosition(playingPosition);
                }
                if (itemData != null) {
                    items.add(itemData);
                }
            }

            // Items that convert to null are left out, so list positions can differ from the
            // source data list.
            data.setItemModelList(items);
        } else {
            for (IVodEpgBaseItem item : epgModel.getDataList()) {
                Logger.d(TAG, "initCard  item:  " + item.getName());
                BaseItemCard baseItemCard = cardBuilder.buildItem(item);
                // An extra height of exactly 6 gives portrait items; any other value gives
                // landscape.
                if (card.getExtraHeight() == 6) {
                    baseItemCard.getItemData().setItemType(ItemType.PORTRAIT);
                } else {
                    baseItemCard.getItemData().setItemType(ItemType.LANDSCAPE);
                }
                card.addChild(baseItemCard);
            }
        }
    }


    /**
     * Unlike releaseCards, pending ready messages stay queued and cardsInited keeps its value.
     */
    public void clearCards() {
        if (cardList != null) {
            cardList.clearChildren();
            CardListController.releasePool();
        }
        cardInitModels.clear();
    }

    public void releaseCards() {
        // Pending CARDS_INIT_SUCCEED messages are removed first, so the listener is not called for
        // a list being released.
        handler.removeCallbacksAndMessages(null);
        if (cardList != null) {
            cardList.clearChildren();
            CardListController.releasePool();
        }
        cardInitModels.clear();
    }

    /**
     * 根据playorder排序
     *
     * @return 排序好的ＶｉｄｅｏＩｎｆｏＣａｔｅｇｏｒｙＭｏｄｅｌ列表
     */
    private List<VideoInfoCategoryModel> sortByOrder(List<VideoInfoCategoryModel> models) {
        // Null marks the input as empty, and initCardList treats that as invalid data.
        if (null == models || models.size() == 0) {
            models = null;
            Logger.d(TAG, "sortListByOrder list is null");
        } else {
            // Collections.sort is stable, so categories with equal playorder keep their source
            // order.
            Collections.sort(models, new CategoryOrderComparator());
        }
        return models;
    }

    /**
     * A raw Comparator: every element is cast, so the list may hold only VideoInfoCategoryModel or
     * null-free entries of that type.
     */
    private final class CategoryOrderComparator implements Comparator {
        public CategoryOrderComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareCategories((VideoInfoCategoryModel) o1, (VideoInfoCategoryModel) o2);
        }

        public int compareCategories(VideoInfoCategoryModel first, VideoInfoCategoryModel second) {
            int order1 = first.getPlayorder();
            int order2 = second.getPlayorder();
            // Ascending playorder: comparing 3 with 1 returns 1, so the category with order 1
            // comes first; equal orders return 0.
            return order1 > order2 ? 1 : order1 == order2 ? 0 : -1;
        }
    }

    // 卡片模板创建类
    private class CardBuilder {
        /**
         * Returns null for a null model; otherwise an unfilled card marked InitChange, waiting for
         * addCard.
         */
        private BaseCardPage buildCard(VideoInfoCategoryModel model) {
            BaseCardPage card = null;
            if (null == model) {
                Logger.e(TAG, "buildCard model is null ");
                return card;
            }

            CardData cardData = new CardData();
            cardData.setTitle(model.getTitle());
            cardData.setShowType(model.getShowtype());
            cardData.setPlayorder(model.getPlayorder());

            // Showtype 12 selects card type 6 and any other showtype type 7; the template node
            // type always matches the card type set on the data.
            if (model.getShowtype() == 12) {
                cardData.setCardType(6);
                card = (BaseCardPage) TemplateNode.createCardNode(6);
            } else {
                cardData.setCardType(7);
                card = (BaseCardPage) TemplateNode.createCardNode(7);
            }
            card.setDataSource(cardData);
            card.setChangeStatus(WidgetChangeStatus.InitChange);
            return card;
        }

        /**
         * Returns null for a null model; otherwise a type-25 pager card marked InitChange whose
         * items arrive through fillCard and the page loader.
         */
        private PagerCard buildPagerCard(VideoInfoCategoryModel model, PagerCard.PageLoader pageLoader) {
            PagerCard card;
            if (null == model) {
                Logger.e(TAG, "buildCard model is null ");
                card = null;
                return card;
            }

            PagerCardData cardData = new PagerCardData();
            cardData.setTitle(model.getTitle());
            cardData.setShowType(model.getShowtype());
            cardData.setPlayorder(model.getPlayorder());
            // Seeds the playing position from the player's progress; fillCard replaces it only
            // when this is 0 or less.
            cardData.setPlayingPosition(PlayerManager.getInstance().getPlayProgress());
            card = (PagerCard) TemplateNode.createCardNode(25);
            card.setDataSource(cardData);
            card.setChangeStatus(WidgetChangeStatus.InitChange);
            return card;
        }

        /**
         * 将不同item类型的数据转化为itemData数据
         */
        ItemData toItemData(IVodEpgBaseItem item) {
            // Can return null; each caller skips null results.
            return VodPlayUtils.buildItemData(item);
        }

        /**
         * 构建卡片的Item
         */
        private BaseItemCard buildItem(IVodEpgBaseItem item) {
            BaseItemCard itemCard = null;
            if (null == item) {
                Logger.e(TAG, "buildItem model is null ");
                return itemCard;
            }
            // Each item card gets its own ItemClickListener, and its data comes from toItemData.
            itemCard = (BaseItemCard) TemplateNode.createNode(268435467, new ItemClickListener());
            itemCard.setDataSource(toItemData(item));
            return itemCard;
        }

        /**
         * Copies the related-play fields straight into an ItemData used as the pager card's
         * recommendation, with the VIP corner turned off.
         */
        private ItemData buildItemData(VideoInfoRelatedPlayModel relatedPlayModel) {
            if (null == relatedPlayModel) {
                Logger.e(TAG, "buildItemData model is null ");
                return null;
            }
            ItemData itemData = new ItemData();
            itemData.setVideoId(relatedPlayModel.getVideoId());
            itemData.setClipId(relatedPlayModel.getClipId());
            itemData.setPlId(relatedPlayModel.getPlId());
            itemData.setDescirption(relatedPlayModel.getDesc());
            itemData.setTitle(relatedPlayModel.getTitle());
            itemData.setImage(relatedPlayModel.getImgurl());
            itemData.setHasVipCorner(false);
            return itemData;
        }

    }


    private class CardPageCallback implements PagerCard.PageLoader {
        @Override
        public void loadPage(int pageToRequest, PagerCard.DataCallback callback) {
            Logger.d(TAG, "loadPage pageToRequest = " + pageToRequest);

            LoadPageListener listener = new LoadPageListener(callback);
            EpgInfoJob job = new EpgInfoJob(videoInfo, episodeCategory, listener, pageToRequest + 1, 100);
            // The job is started through run(); its result reaches
            // LoadPageListener.onJobStateChanged.
            job.run();
        }

        @Override
        public void loadToPage(int targetPage, PagerCard.DataCallback callback) {
            Logger.d(TAG, "loadToPage targetPage = " + targetPage);
            LoadToPageListener listener = new LoadToPageListener(callback, targetPage);
            // No page or size is given here; LoadToPageListener counts this first result as page 1
            // and chains the rest itself.
            EpgInfoJob job = new EpgInfoJob(videoInfo, episodeCategory, listener);
            job.run();
        }
    }

    /**
     * Converts one result page to ItemData and hands it to the pager; a null job, result or
     * callback, or an empty page, means onDataReady is never called.
     */
    private class LoadPageListener implements JobListener<Job<VideoInfoCategoryModel, BaseEpgModel>> {
        private PagerCard.DataCallback card;

        public LoadPageListener(PagerCard.DataCallback callback) {
            card = callback;
        }

        @Override
        public void onJobStateChanged(Job<VideoInfoCategoryModel, BaseEpgModel> job) {
            if (job == null || job.getResult() == null || card == null) {
                Logger.e(TAG, " loadPageListener onJobDone data is error");
                return;
            }
            List<IVodEpgBaseItem> itemLists = job.getResult().getDataList();
            if (itemLists == null || itemLists.size() <= 0) {
                Logger.e(TAG, " onJobDone itemLists is null");
                return;
            }
            List<ItemData> retData = new ArrayList<>();
            for (IVodEpgBaseItem item : itemLists) {
                ItemData itemData = cardBuilder.toItemData(item);
                if (itemData != null) retData.add(itemData);
            }
            card.onDataReady(retData);
        }
    }

    /**
     * Gathers successive pages into one list and delivers them together once the target is
     * reached.
     */
    private class LoadToPageListener implements JobListener<Job<VideoInfoCategoryModel, BaseEpgModel>> {
        private PagerCard.DataCallback card;
        private ArrayList<ItemData> itemList = new ArrayList<>();
        /**
         * Starts at 1 because the first job's result is counted as page 1.
         */
        private int currentPage = 1;
        private int requestPage;

        public LoadToPageListener(PagerCard.DataCallback callback, int targetPage) {
            card = callback;
            requestPage = targetPage;
        }

        @Override
        public void onJobStateChanged(Job<VideoInfoCategoryModel, BaseEpgModel> job) {
            if (job == null || job.getResult() == null || card == null) {
                Logger.e(TAG, " LoadToPageListener onJobDone data is error");
                return;
            }
            List<IVodEpgBaseItem> itemLists = job.getResult().getDataList();
            // An empty page ends the chain without delivering, so items already gathered are not
            // passed on.
            if (itemLists == null || itemLists.size() <= 0) {
                Logger.e(TAG, " onJobDone itemLists is null");
                return;
            }
            Logger.d(TAG, "LoadToPageListener onJobDone mCurrentPage = " + currentPage + ", mRequestPage = " + requestPage + ", return size = " + itemLists.size());
            for (IVodEpgBaseItem item : itemLists) {
                ItemData itemData = cardBuilder.toItemData(item);
                if (itemData != null) itemList.add(itemData);
            }

            // Delivers after page requestPage + 1. Example: target 2 chains pages 2 and 3 after
            // page 1, and delivers the three pages' items once the result at currentPage 3
            // arrives.
            if (currentPage >= (requestPage + 1)) {
                card.onDataReady(itemList);
            } else {
                // 继续请求下一页，直到目标页
                EpgInfoJob nextJob = new EpgInfoJob(videoInfo, episodeCategory, this, ++currentPage, 100);
                // currentPage was already incremented when nextJob was built, so this logs the
                // page just requested.
                Logger.d(TAG, "load next page index : " + currentPage);
                // The next page is attached to the finished job as a follow-on, with this same
                // listener, instead of being run here.
                job.addNextJobs(nextJob);
            }
        }
    }

    private class CardHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CARDS_INIT_SUCCEED:
                    // cardsInited belongs to this instance. It is reset when a
                    // card list is built and set here, so onCardsReady fires only once for each
                    // built list, however many init messages arrive.
                    if (allCardsInited() && !cardsInited) {
                        Logger.d(TAG, "all card inited");
                        listener.onCardListEvent(cardList);
                        cardsInited = true;
                    }
                    break;
            }
        }
    }

    /**
     * 判断卡片填充是否完成
     */
    private boolean allCardsInited() {
        // An empty or missing list counts as not ready, so the listener is never given an empty
        // list.
        synchronized (cardList) {
            if (null == cardList || cardList.getChildCount() <= 0) {
                return false;
            }
            int count = cardList.getChildCount();
            BaseCardPage temp;
            for (int i = 0; i < count; i++) {
                // Each card is read by position with removeAt, and the first one still InitChange
                // ends the scan.
                temp = cardList.removeAt(i);
                // Only InitChange counts as unfinished. Both CardLayoutChange (filled) and NoChange
                // (empty) count as done.
                if (temp.getChangeStatus() == WidgetChangeStatus.InitChange) {
                    return false;
                }
            }
            return true;
        }
    }

    // 用户点击事件接口
    private class ItemClickListener implements OnItemClick {
        @Override
        public void onClick(Context context, ItemData itemData) {
            // A null item is only logged and produces no callback.
            if (itemData == null) {
                Logger.d("OnVodClickListener", "onClick data is null");
                return;
            }
            Logger.d("OnVodClickListener", "onClick data : " + itemData.toString());
            // Clicking the item that is already playing sends two callbacks in this order, and
            // onItemClicked is not called.
            if (itemData.isPlaying()) {
                listener.onTrialEndEvent();
                listener.onVipDialogCloseEvent();
            } else if (null != listener) {
                listener.onItemClicked(itemData);
            }
        }
    }


}
