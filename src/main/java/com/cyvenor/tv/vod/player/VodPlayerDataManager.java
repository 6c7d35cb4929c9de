/*
 * Holds the playing video's info and a list of EPG card models, kept in ascending playerOrder, and
 * answers playlist navigation from them. cacheCurrentVideoInfo prunes cards that the new category
 * list no longer names or marks for refresh, and cacheCardData inserts a card or merges another
 * page into the cached one. getVideoByIndex, getLastVideo and getNextVideo find the current item
 * by data type and playIndex and step within a card. At a card's edge they move to a neighbouring
 * card by playerOrder. playingItem is set by updatePlayingItem or locatePlayingItem, is cleared on
 * new video info, and can override the arguments of those navigation calls.
 */
package com.cyvenor.tv.vod.player;

import android.text.TextUtils;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoLikeItemModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VodPlayerDataManager {
    private static VodPlayerDataManager instance;
    private VideoInfoModel currentVideoInfo;

    /**
     * Card cache. cacheCardData re-sorts it by playerOrder on each insertion, and getNextModel and
     * getLastModel rely on that order to find neighbouring cards.
     */
    private List<BaseEpgModel> cardModels = Collections.synchronizedList(new ArrayList<BaseEpgModel>());
    private String sourceTag;
    private String channelTag;
    private String extraTag;
    private String sessionId;
    /**
     * Item currently playing. When it is set, getVideoByIndex takes its dataType, and getLastVideo
     * takes its dataType, playerOrder and playIndex. getNextVideo does the same only when called
     * with playerOrder 0 or below.
     */
    private IVodEpgBaseItem playingItem;
    private boolean ready = false;
    private boolean adRunning = false;

    public VideoInfoModel getCurrentVideoInfo() {
        return currentVideoInfo;
    }

    /**
     * Drops the cached video info, every card and the static instance reference; playingItem, the
     * tags, the session id and the ready and adRunning flags keep their values.
     */
    public void reset() {
        currentVideoInfo = null;
        instance = null;
        cardModels.clear();
    }

    /**
     * Replaces the session id with a new random UUID string; getSessionId returns null until this
     * has run once.
     */
    public void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Null data or a null payload is only logged, so the previous video info and cards stay.
     * Otherwise playingItem is cleared, and navigation uses the caller's arguments until
     * updatePlayingItem or locatePlayingItem sets it again.
     */
    public void cacheCurrentVideoInfo(VideoInfoModel data) {
        if (data == null || data.getData() == null) {
            Logger.debug("VodPlayerDataManager", "cacheCurrentVideoInfo data is null");
            return;
        }
        currentVideoInfo = data;
        playingItem = null;
        if (currentVideoInfo.getData() != null && currentVideoInfo.getData().getCategoryList() != null) {
            Logger.info("VodPlayerDataManager", "cacheCurrentVideoInfo data videoId = " + currentVideoInfo.getData().getVideoId());
            removeStaleModels(currentVideoInfo.getData().getCategoryList());
        } else {
            cardModels.clear();
        }
    }

    /**
     * Works in two passes. Each non-null category records its data type and, when isrefresh is
     * positive, drops the cached cards of that type; then every card whose type no category names
     * is removed. Example: categories of type 1 (isrefresh 0) and type 3 (isrefresh 1) with cards
     * of types 1, 3 and 5 leave only the type 1 card.
     */
    private void removeStaleModels(List<VideoInfoCategoryModel> dataList) {
        if (dataList != null && dataList.size() > 0 && cardModels.size() > 0) {
            Logger.debug("VodPlayerDataManager", "clearRefreshEpgModel begin");
            List<Integer> dataTypes = new ArrayList<>();
            for (VideoInfoCategoryModel categoryModel : dataList) {
                if (categoryModel != null) {
                    int dataType = categoryModel.getDataType();
                    int isRefresh = categoryModel.getIsrefresh();
                    dataTypes.add(dataType);
                    if (isRefresh > 0) {
                        clearEpgByDataType(dataType);
                    }
                }
            }
            Iterator<BaseEpgModel> iterator = cardModels.iterator();
            while (iterator.hasNext()) {
                BaseEpgModel model = iterator.next();
                if (model != null && !dataTypes.contains(model.getDataType())) {
                    iterator.remove();
                }
            }
        }

    }

    public void clearCardModels() {
        cardModels.clear();
    }

    private void clearEpgByDataType(int dataType) {
        if (cardModels.size() <= 0) {
            Logger.warn("VodPlayerDataManager", "clearEpgByDataType failed : dataType = " + dataType);
            return;
        }

        Logger.warn("VodPlayerDataManager", "clearEpgByDataType size =  " + cardModels.size() + ",should clear dataType = " + dataType);

        Iterator<BaseEpgModel> iterator = cardModels.iterator();
        while (iterator.hasNext()) {
            BaseEpgModel model = iterator.next();
            if (model != null && model.getDataType() == dataType) {
                iterator.remove();
            }
        }
    }

    /**
     * Merges into the first cached card with the same data type. Only when none exists is the card
     * appended and the list re-sorted, so this path keeps at most one card per type, and a merged
     * card keeps its position.
     */
    public void cacheCardData(BaseEpgModel data) {
        if (data == null) {
            Logger.debug("VodPlayerDataManager", "cacheCurrentCardList data is null");
            return;
        }
        Logger.debug("VodPlayerDataManager", "cacheCardData epgModel : " + data.toString());
        boolean isAdded = false;
        int size = cardModels.size();
        for (int i = 0; i < size; i++) {
            BaseEpgModel model = cardModels.get(i);
            if (model != null && model.getDataType() == data.getDataType()) {
                // Between two video lists, the cached card takes the new card's relatedPlay only
                // while it has none, so a cached relatedPlay is never replaced.
                if (model instanceof VideoListModel && data instanceof VideoListModel) {
                    VideoListModel cachedListModel = (VideoListModel) model;
                    if (cachedListModel.getData() != null && cachedListModel.getData().getRelatedPlay() == null) {
                        cachedListModel.getData().setRelatedPlay(((VideoListModel) data).getData().getRelatedPlay());
                    }
                }

                mergeModelList(model, data);
                isAdded = true;
                break;
            }
        }
        if (!isAdded) {
            cardModels.add(data);
            Comparator c = new PlayerOrderComparator();
            Collections.sort(cardModels, c);
        }
    }

    /**
     * 合并条件：
     * curPageNo和newPageNo相等时不合并;
     * curPageNo和newPageNo不相等时：videoId相同的以新数据为准，总的排序以playIndex为准从小到大排序;
     */
    private void mergeModelList(BaseEpgModel curModel, BaseEpgModel data) {
        // Only the cached card's item list is replaced through setDataList. Its pageNo keeps its
        // old value, so the next merge still compares against the cached card's original page.
        if (curModel == null) {
            Logger.error("VodPlayerDataManager", "addList failed curModel is null");
            return;
        }
        if (data == null || data.getDataList() == null || data.getDataList().size() <= 0) {
            Logger.error("VodPlayerDataManager", "addList failed list is null");
            return;
        }
        int curPageNo = curModel.getPageNo();
        int newPageNo = data.getPageNo();
        List<IVodEpgBaseItem> curItemList = curModel.getDataList();
        List<IVodEpgBaseItem> newItemList = data.getDataList();
        if (curItemList == null) {
            curItemList = new ArrayList<>();
        }
        if (newItemList == null) {
            newItemList = new ArrayList<>();
        }
        Logger.debug("VodPlayerDataManager", "addList curPageNo : " + curPageNo + ", newPageNo = " + newPageNo + ", curList size = " + curItemList.size() + ", newList size = " + newItemList.size());
        if (curPageNo != newPageNo) {
            // Old items go in first and new ones second, keyed by videoId. A new item therefore
            // replaces an old one with the same id, and duplicate ids within one list collapse to
            // the last one.
            Map<String, IVodEpgBaseItem> itemMap = new HashMap<>();
            for (IVodEpgBaseItem item : curItemList) {
                itemMap.put(item.getVideoId(), item);
            }
            for (IVodEpgBaseItem item : newItemList) {
                //新数据插入map ，与老数据重复，则替换
                itemMap.put(item.getVideoId(), item);
            }
            // HashMap values have no defined order, so the playIndex sort alone fixes the result.
            // Example: cached [A:1, B:2] merged with a new page [B':2, C:3] gives [A, B', C].
            ArrayList<IVodEpgBaseItem> result = new ArrayList<>(itemMap.values());
            Collections.sort(result, new Comparator<IVodEpgBaseItem>() {

                @Override
                public int compare(IVodEpgBaseItem o1, IVodEpgBaseItem o2) {
                    if (o1 == null || o2 == null) {
                        return (o1 != null) ? 1 : -1;
                    }
                    return o1.getPlayIndex() - o2.getPlayIndex();
                }
            });
            curModel.setDataList(result);
        }
    }

    /**
     * Orders cards by ascending playerOrder, comparing rather than subtracting so extreme values
     * cannot overflow.
     */
    private final class PlayerOrderComparator implements Comparator<BaseEpgModel> {
        @Override
        public int compare(BaseEpgModel o1, BaseEpgModel o2) {
            int playerOrder1 = o1.getPlayerOrder();
            int playerOrder2 = o2.getPlayerOrder();
            return playerOrder1 > playerOrder2 ? 1 : playerOrder1 == playerOrder2 ? 0 : -1;
        }
    }

    public BaseEpgModel getModelByDataType(int dataType) {
        if (cardModels != null) {
            int size = cardModels.size();
            for (int i = 0; i < size; i++) {
                BaseEpgModel cardModel = cardModels.get(i);
                if (cardModel.getDataType() == dataType) {
                    return cardModel;
                }
            }
        }
        return null;
    }

    /**
     * index is 1-based and counts list positions, not playIndex values; zero or below returns
     * null. When an item is playing, its data type replaces the argument.
     */
    public IVodEpgBaseItem getVideoByIndex(int dataType, int index) {
        Logger.debug("VodPlayerDataManager", "getVideoByIndex dataType = " + dataType + ", index = " + index);
        if (playingItem != null) {
            dataType = playingItem.getDataType();
        }
        if (index <= 0) {
            Logger.error("VodPlayerDataManager", "getVideoByIndex index < 0 ");
            return null;
        }
        // A negative type, such as the -1 that getPlayingDataType reports with nothing playing,
        // falls back to type 1.
        if (dataType < 0) {
            dataType = 1;
        }

        BaseEpgModel model = findModel(dataType);

        // Example: index 3 reads list position 2. An index past the end, or no card of this type,
        // gives null.
        return getItemByRealIndex(model, index - 1);
    }

    /**
     * Finds the item before the one with the given playIndex. When an item is playing, all three
     * arguments come from it; a negative index returns null.
     */
    public IVodEpgBaseItem getLastVideo(int dataType, int playerOrder, int index) {
        Logger.debug("VodPlayerDataManager", "getLastVido dataType = " + dataType + ", playIndex = " + index + ", playerOrder = " + playerOrder);
        if (playingItem != null) {
            dataType = playingItem.getDataType();
            playerOrder = playingItem.getPlayerOrder();
            index = playingItem.getPlayIndex();
        }
        Logger.debug("VodPlayerDataManager", "getLastVido after fix index = " + index + ", dataType = " + dataType);
        IVodEpgBaseItem videoData = null;
        if (index >= 0) {
            if (dataType < 0) {
                dataType = 1;
            }
            BaseEpgModel model = findModel(dataType);
            int realIndex = findItemIndex(model, index);
            // Example: in a card with playIndex values [1, 2, 3], index 3 is found at position 2,
            // so the item at position 1 is returned. Position 0 or an unknown playIndex gives null
            // and falls through to the previous card.
            videoData = realIndex > 0 ? getItemByRealIndex(model, realIndex - 1) : null;
            //临界找不到，说明位于上一个模块的最后一个
            if (videoData == null) {

                // The previous card is the last one with a lower playerOrder, or the first card
                // when none is lower. Stepping back from the first card can therefore land on that
                // same card's last item.
                model = getLastModel(playerOrder);
                //这里取上一个模块的最后一个
                if (model != null) {
                    videoData = getLastItem(model);
                }
            }
        }
        return videoData;
    }


    /**
     * Finds the item after the one with the given playIndex. The playing item overrides the
     * arguments only when playerOrder is 0 or below. A playerOrder still at 0 or below then
     * defaults to 1, and a negative data type looks up the type 1 card.
     */
    public IVodEpgBaseItem getNextVideo(int dataType, int playerOrder, int index) {
        Logger.debug("VodPlayerDataManager", "getNextVideo dataType = " + dataType + ", playerOrder = " + playerOrder + ", playIndex = " + index);

        if (playerOrder <= 0 && playingItem != null) {
            playerOrder = playingItem.getPlayerOrder();
            dataType = playingItem.getDataType();
            Logger.debug("VodPlayerDataManager", "mPlayingItem.dataType = " + playingItem.getDataType() + ", mPlayingItem.playerOrder = " + playingItem.getPlayerOrder() + ", mPlayingItem.getPlayIndex = " + playingItem.getPlayIndex());
            index = playingItem.getPlayIndex();
        }
        Logger.debug("VodPlayerDataManager", "after fix dataType = " + dataType + ", playerOrder = " + playerOrder + ", index = " + index);

        if (playerOrder <= 0) {
            playerOrder = 1;
        }
        BaseEpgModel bm = findModel(dataType < 0 ? 1 : dataType);
        IVodEpgBaseItem item = null;
        if (bm != null) {
            // For data types 1 and 3, a video list whose last item has the current playIndex
            // returns a related video built from its relatedPlay. When the card has no
            // relatedPlay, the normal steps below follow.
            if ((dataType == 3 || dataType == 1) && bm.getDataList() != null && bm.getDataList().size() > 0
                    && bm instanceof VideoListModel) {
                IVodEpgBaseItem finalItem = (IVodEpgBaseItem) bm.getDataList().get(bm.getDataList().size() - 1);
                //如果剧集和所有剧集的最后一个是当前播放的
                if (finalItem != null && finalItem.getPlayIndex() == index) {
                    item = buildRelatedVideoItem(((VideoListModel) bm), index, playerOrder, dataType);
                    if (item != null) {
                        return item;
                    }
                }
            }
            // findItemIndex gives -1 for an unknown playIndex, so position 0 is read and the
            // card's first item is returned. When the current item is last, the position equals
            // the list size, and the null result moves the search to the next card.
            int relativeIndex = findItemIndex(bm, index);
            item = getItemByRealIndex(bm, relativeIndex + 1);
            if (item != null) {
                Logger.debug("VodPlayerDataManager", "find next item : " + item.toString());
                return item;
            }
        }

        // Example: with cards of playerOrder [1, 2, 4], order 2 moves to the order-4 card, and
        // order 4 wraps round to the first card, read from position 0.
        bm = getNextModel(playerOrder);
        if (bm != null) {
            item = getItemByRealIndex(bm, 0);
            if (item != null) {
                Logger.debug("VodPlayerDataManager", "find next item : " + item.toString());
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the list position of the first item with this playIndex, or -1 for a null card, an
     * empty list or no match.
     */
    private int findItemIndex(BaseEpgModel bm, int playIndex) {
        if (bm == null) {
            return -1;
        }
        List<IVodEpgBaseItem> itemList = bm.getDataList();
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0, len = itemList.size(); i < len; i++) {
                IVodEpgBaseItem item = itemList.get(i);
                if (item != null && item.getPlayIndex() == playIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Takes a 0-based list position. A position at or past the list size, a null card or a null
     * list gives null, and a negative position reads the first element instead.
     */
    private IVodEpgBaseItem getItemByRealIndex(BaseEpgModel bm, int index) {
        if (bm == null) {
            return null;
        }
        List<IVodEpgBaseItem> itemList = bm.getDataList();
        Logger.debug("VodPlayerDataManager", " getItemDataByRealIndex model.dataType = " + bm.getDataType() + ", index = " + index + "itemList = " + (itemList != null ? itemList.size() : 0));
        if (itemList != null) {
            int length = itemList.size();
            if (index < length) {
                if (index >= 0) {
                    return itemList.get(index);
                } else {
                    return itemList.get(0);
                }
            }
        }
        return null;
    }

    private IVodEpgBaseItem getLastItem(BaseEpgModel bm) {
        List<IVodEpgBaseItem> itemList = bm.getDataList();
        Logger.debug("VodPlayerDataManager", " getLastItemData model.dataType = " + bm.getDataType() + "itemList = " + (itemList != null ? itemList.size() : 0));
        if (itemList != null && itemList.size() > 0) {
            return itemList.get(itemList.size() - 1);
        }
        return null;
    }

    /**
     * Builds a VideoLikeItemModel one playIndex after the playing one, with the same playerOrder
     * and data type, from the ids in the card's relatedPlay. It returns null when the card, its
     * data or its relatedPlay is missing.
     */
    private IVodEpgBaseItem buildRelatedVideoItem(VideoListModel videoListModel, int playIndex, int playerOrder, int dataType) {
        if (videoListModel != null && videoListModel.getData() != null && videoListModel.getData().getRelatedPlay() != null) {
            VideoInfoRelatedPlayModel model = videoListModel.getData().getRelatedPlay();
            VideoLikeItemModel likeModel = new VideoLikeItemModel();
            likeModel.setDataType(dataType);
            likeModel.setPlayIndex(playIndex + 1);
            likeModel.setPlayerOrder(playerOrder);
            int videoId = VodPlayUtils.toInt(model.getVideoId());
            int plid = VodPlayUtils.toInt(model.getPlId());
            int clipId = VodPlayUtils.toInt(model.getClipId());
            Logger.debug("VodPlayerDataManager", "getRelateVideo playIndex = " + playIndex + ", playerOrder = " + playerOrder + ", videoId = " + videoId + ", plId = " + plid + ", clId = " + clipId);
            likeModel.setVideoid(videoId);
            int type = VodPlayUtils.resolveTypeFromCounts(videoId, plid, clipId);
            // The collection id is the clip id when the resolved type is 3, and the plId for any
            // other type.
            likeModel.setCollection_id(type == 3 ? clipId : plid);
            likeModel.setType(type);
            return likeModel;
        } else {
            return null;
        }

    }

    private BaseEpgModel findModel(int dataType) {
        Logger.debug("VodPlayerDataManager", " getCurrentModelData dataType = " + dataType);
        for (BaseEpgModel model : cardModels) {
            Logger.debug("VodPlayerDataManager", " checke dataType = " + model.getDataType());
            if (dataType == model.getDataType()) {
                return model;
            }
        }
        return null;
    }

    /**
     * Scans cards in sorted order for the first one with a higher playerOrder. When none is higher
     * it wraps to the first card, and it returns null only when nothing is cached.
     */
    private BaseEpgModel getNextModel(int playerOrder) {
        Logger.debug("VodPlayerDataManager", " getNextModelData playerOrder = " + playerOrder);
        if (cardModels == null || cardModels.size() <= 0) {
            return null;
        }
        for (BaseEpgModel model : cardModels) {
            Logger.debug("VodPlayerDataManager", " checke playerOrder = " + model.getPlayerOrder());
            if (playerOrder < model.getPlayerOrder()) {
                return model;
            }
        }
        return cardModels.get(0);
    }

    /**
     * Scans backwards, skipping null cards, for the last card with a lower playerOrder, and falls
     * back to the first card when none is lower. Example: orders [1, 2, 4] and playerOrder 4 give
     * the order-2 card.
     */
    private BaseEpgModel getLastModel(int playerOrder) {
        Logger.debug("VodPlayerDataManager", " getLastModelData playerOrder = " + playerOrder);
        if (cardModels != null && cardModels.size() > 0) {
            for (int i = cardModels.size() - 1; i >= 0; i--) {
                BaseEpgModel model = cardModels.get(i);
                if (model != null) {
                    Logger.debug("VodPlayerDataManager", " checke playerOrder = " + model.getPlayerOrder());
                    if (model.getPlayerOrder() < playerOrder) {
                        return model;
                    }
                }
            }
            return cardModels.get(0);
        }
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Accepted only when videoId equals the cached video's id; otherwise playingItem is left as it
     * was and false is returned. A null item with a matching id clears playingItem.
     */
    public boolean updatePlayingItem(String videoId, IVodEpgBaseItem item) {
        boolean isSuc = false;
        if (currentVideoInfo != null
                && currentVideoInfo.getData() != null && videoId != null && videoId.equals(currentVideoInfo.getData().getVideoId())) {
            playingItem = item;
            isSuc = true;
        }
        return isSuc;
    }

    public int getPlayingPosition() {
        if (currentVideoInfo != null && currentVideoInfo.getData() != null) {
            int index = currentVideoInfo.getData().getIndex();
            Logger.debug("VodPlayerDataManager", "getPlayingPosition index = " + index);
            return index;
        }
        return 0;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public boolean isAdRunning() {
        return adRunning;
    }

    public void setAdRunning(boolean adRunning) {
        this.adRunning = adRunning;
    }

    public int getPlayingDataType() {
        if (playingItem != null) {
            return playingItem.getDataType();
        }
        return -1;
    }

    /**
     * Searches only cards of the given data type for an item whose videoId equals the cached
     * video's id; the first match becomes playingItem and is returned. With no cached id or no
     * match, the result is null and playingItem stays unchanged.
     */
    public IVodEpgBaseItem locatePlayingItem(int dataType) {
        IVodEpgBaseItem target = null;
        String playingVideoId = (currentVideoInfo != null && currentVideoInfo.getData() != null) ? currentVideoInfo.getData().getVideoId() : null;
        if (StringUtils.isStringEmpty(playingVideoId) || cardModels == null) {
            return null;
        }
        boolean find = false;
        for (BaseEpgModel epgModel : cardModels) {
            if (epgModel.getDataType() == dataType) {

                for (IVodEpgBaseItem item : (List<IVodEpgBaseItem>) epgModel.getDataList()) {
                    if (TextUtils.equals(item.getVideoId(), playingVideoId)) {
                        playingItem = item;
                        target = playingItem;
                        find = true;
                        break;
                    }
                }
                if (find) {
                    break;
                }
            }
        }
        return target;
    }

}
