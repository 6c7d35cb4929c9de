/*
 * Keeps an ordered list of placeholder slots for the dynamic play page and fills them as EPG data
 * arrives. setCategories sorts incoming categories by play order and builds one
 * DynamicDataInitBean per non-null category, recording its position, data type and title and
 * marking it not yet loaded. fillEpgData later matches data to a slot by position and data type,
 * marks it loaded and tells the DynamicDataListener where it lands among loaded slots and among
 * all slots. categories keeps the previous set so a refresh can signal onDynamicDataStart when an
 * old data type disappears; clear empties both lists.
 */
package com.cyvenor.tv.vod.dynamic;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.dynamic.data.DynamicDataInitBean;
import com.cyvenor.tv.vod.player.callback.DynamicDataListener;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 动态播放页刷新数据、填充数据管理器
 */
public class DynamicEpgDataManager {
    private static final String TAG = "DynamicEpgDataManager";
    /**
     * Previous category set, kept only to compare against the next setCategories call.
     */
    private ArrayList<VideoInfoCategoryModel> categories = new ArrayList<VideoInfoCategoryModel>();
    /**
     * Each single call on this list is synchronized; getDataList hands out this same live list.
     */
    private List<DynamicDataInitBean> dataList = Collections.synchronizedList(new ArrayList<DynamicDataInitBean>());

    public void setCategories(List<VideoInfoCategoryModel> videoInfoCategoryModels, DynamicDataListener initListener, VideoInfoModel videoInfoModel) {

        // A null or empty list leaves the current slots untouched; this guard also keeps
        // sortByOrder from returning null into addAll.
        if (VodPlayUtils.isListEmpty(videoInfoCategoryModels)) {// 没有可用榜单数据，不刷新
            return;
        }
        // The comparison runs before the old categories are cleared. On the first call the old
        // list is empty, so no start event fires.
        if (hasMissingCategory(videoInfoCategoryModels, categories) && initListener != null) { // 旧的数据不完全在新的数据中，通知开始刷新
            initListener.onDynamicDataStart();
        }

        categories.clear();
        dataList.clear();
        // Sorting happens in place on the caller's list, and each slot's index is its position in
        // the sorted result.
        categories.addAll(sortByOrder(videoInfoCategoryModels));
        for (int index = 0; index < categories.size(); index++) {
            VideoInfoCategoryModel videoInfoCategoryModel = categories.get(index);
            if(videoInfoCategoryModel == null){
                continue;
            }
            DynamicDataInitBean dynamicDataInitBean = new DynamicDataInitBean();
            dynamicDataInitBean.setIndex(index);
            dynamicDataInitBean.setDataType(videoInfoCategoryModel.getDataType());
            dynamicDataInitBean.setTitle(videoInfoCategoryModel.getTitle());
            dynamicDataInitBean.setInit(false);
            dynamicDataInitBean.setShowType(videoInfoCategoryModel.getShowtype());
            // Only categories with data type 1 and show type 2 get a prebuilt episode setting
            // item, set to one row with recommendations shown.
            if(videoInfoCategoryModel.getDataType() == 1 &&
                    videoInfoCategoryModel.getShowtype() == 2){
                EpisodeSettingItem episodeSettingItem = new EpisodeSettingItem(videoInfoCategoryModel
                        , 1002
                        , 0, videoInfoModel, 1, videoInfoCategoryModel.getShowtype(), 0);
                episodeSettingItem.setRowNum(1);
                episodeSettingItem.setShowRecommend(true);
                dynamicDataInitBean.setSettingItem(episodeSettingItem);
            }

            dataList.add(dynamicDataInitBean);
        }
    }

    @NonNull
    public List<DynamicDataInitBean> getDataList() {
        return dataList;
    }

    /**
     * 判断旧的数据中是否有不在新的数据中的分类
     */
    private boolean hasMissingCategory(@NonNull List<VideoInfoCategoryModel> avaliableCategories, @NonNull List<VideoInfoCategoryModel> categories) {
        // Returns true as soon as an old category is null or has a data type missing from the
        // non-null new ones. Example: old types 3 and 5 with new types 5 and 7 gives true because
        // 3 is gone; old 5 with new 5 and 7 gives false.
        boolean hasAvailablePlaylist = false;
        for (VideoInfoCategoryModel categoryModel : categories) {
            if(categoryModel == null){
                return true;
            }
            hasAvailablePlaylist = false;
            for (VideoInfoCategoryModel videoInfoCategoryModel : avaliableCategories) {
                if(videoInfoCategoryModel == null){
                    continue;
                }
                if(videoInfoCategoryModel.getDataType() == categoryModel.getDataType()){
                    hasAvailablePlaylist = true;
                    break;
                }
            }
            if(!hasAvailablePlaylist){
                return true;
            }
        }
        return false;
    }

    /**
     * 把获取到的数据填充到对应位置
     */
    public void fillEpgData(BaseEpgModel baseEpgModel, int chanelCount,   DynamicDataListener listener) {

        // chanelCount is a position in dataList, and out-of-range positions are ignored. A null
        // model removes the slot, which shifts every later slot down by one.
        if (chanelCount < dataList.size()) {
            if (baseEpgModel == null) { //获取不到数据，移除频道
                dataList.remove(chanelCount);
            } else {
                DynamicDataInitBean dataInitBean = dataList.get(chanelCount);
                if(null != dataInitBean) {
                    // A slot is filled at most once, and only when the model's data type equals
                    // the slot's; a mismatch or a repeat is logged and dropped.
                    if (dataInitBean.isInit()) {
                        Logger.e(TAG, "buildEpgData isInit index = " + chanelCount + ", baseEpgModel.dataType = " + baseEpgModel.getDataType() + ", dynamicDataInitBean.dataType = " + dataInitBean.getDataType());
                    } else {
                        if (dataInitBean.getDataType() == baseEpgModel.getDataType()) {
                            dataInitBean.setBaseEpgModel(baseEpgModel);
                            dataInitBean.setInit(true);
                            if (listener != null) {
                                // Example: slots of types 3 (loaded), 5 (not loaded), 7 (loaded),
                                // 9; filling type 9 reports 2 loaded slots ahead of it and
                                // position 3.
                                listener.onDynamicDataInit(dataInitBean, countInitBefore(baseEpgModel.getDataType()), indexOfDataType(baseEpgModel.getDataType()));
                            }
                        } else {
                            Logger.e(TAG, "buildEpgData failed index = " + chanelCount + ", baseEpgModel.dataType = " + baseEpgModel.getDataType() + ", dynamicDataInitBean.dataType = " + dataInitBean.getDataType());
                        }
                    }
                }
            }
        }
    }

    public void clear() {
        categories.clear();
        dataList.clear();
    }

    /**
     * Counts loaded slots before the first slot of the given type, so the slot just filled is not
     * counted because the loop stops on it. If the type is absent, every loaded non-null slot is
     * counted.
     */
    private int countInitBefore(int dataType){
        int count = 0;
        DynamicDataInitBean dataInitBean;
        for(int index = 0, size = dataList.size(); index < size; index++){
            dataInitBean = dataList.get(index);
            if(dataInitBean == null){
                continue;
            }
            if(dataType == dataInitBean.getDataType()){
                break;
            }
            if(dataInitBean.isInit()){
                count++;
            }
        }
        return count;
    }

    /**
     * Position of the first slot with the given type, counting only non-null entries, or the
     * number of non-null entries when the type is absent.
     */
    private int indexOfDataType(int dataType){
        int count = 0;
        DynamicDataInitBean dataInitBean;
        for(int index = 0, size = dataList.size(); index < size; index++){
            dataInitBean = dataList.get(index);
            if(dataInitBean == null){
                continue;
            }
            if(dataType == dataInitBean.getDataType()){
                break;
            }
            count++;
        }
        return count;
    }

    private List<VideoInfoCategoryModel> sortByOrder(List<VideoInfoCategoryModel> list) {
        if (list == null || list.size() == 0) {
            Logger.d(TAG, "sortListByOrder list is null");
            return null;
        }

        Collections.sort(list, new PlayOrderComparator());

        return list;
    }

    private final class PlayOrderComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return comparePlayOrder((VideoInfoCategoryModel) object1, (VideoInfoCategoryModel) object2);
        }

        /**
         * Ascending play order; Collections.sort is stable, so equal play orders keep their
         * incoming order.
         */
        public int comparePlayOrder(VideoInfoCategoryModel category1, VideoInfoCategoryModel category2) {
            // 顺序小的排到前面
            int playOrder1 = category1.getPlayorder();
            int playOrder2 = category2.getPlayorder();
            return playOrder1 > playOrder2 ? 1 : (playOrder1 == playOrder2 ? 0 : -1);
        }
    }

}
