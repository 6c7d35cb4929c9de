/*
 * Holds a card's EPG items in one array indexed by absolute position, filled page by page as pages
 * arrive. The constructor sizes the array, marks every page as pending and loads the first model's
 * page. Later loadPage calls copy each page into place and clear it from the pending set. getItems
 * then reads a window of the loaded entries.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.support.annotation.NonNull;

import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PagedEpgData {

    /**
     * Sized to the larger of total size and first list size; empty slots stay null until their
     * page loads.
     */
    private IVodEpgBaseItem[] items;
    private Set<Integer> pendingPages;      // 待请求数据的页数
    private BaseEpgModel model;
    private int currentPage;

    public PagedEpgData(@NonNull BaseEpgModel model) {
        int totalSize = model.getTotalSize();
        int pageSize = model.getPageSize();

        pendingPages = new HashSet<>();
        if (pageSize > 0) {
            // One pending entry per page: total 250 with page size 100 gives pages 1, 2 and 3. A
            // page size of 0 or less leaves the set empty.
            for (int i = 1; i <= Math.ceil((float) totalSize / (float) pageSize); i++) {
                pendingPages.add(i);   // 所有页按序添加待请求数据的页数
            }
        }

        // 接口异常时 list size 可能比 total size 大，按两者中较大的分配，避免数据拼装越界
        items = new IVodEpgBaseItem[model.getDataList() != null ? Math.max(totalSize, model.getDataList().size()) : totalSize];
        this.model = model;

        loadPage(model);
    }

    /**
     * 加载某一页的分页数据
     * @param model epg数据模型
     */
    public void loadPage(@NonNull BaseEpgModel model) {
        // Absolute start of the page: page 2 with size 100 starts at 100.
        int offset = (model.getPageNo() - 1) * model.getPageSize();
        List<IVodEpgBaseItem> list = model.getDataList();

        // 页数对应数据偏移量比数据总量还大或者offset小于0，当前请求数据无效
        if (offset < 0 || offset > items.length || list == null) {
            return;
        }

        // 填充items数据
        // items.length - offset 的目的是避免请求的数据（页面大小 * 当前页号）超过总数据量，超过部分无效
        // 每页最多填充 100 条
        for (int i = 0; i < items.length - offset && i < list.size() && i < 100; i++) {
            items[i + offset] = list.get(i);
        }

        currentPage = model.getPageNo();
        // The page is removed even when nothing was copied, such as when the offset equals the
        // array length.
        pendingPages.remove(model.getPageNo());
    }

    /**
     * 判断请求epg数据用到的页数是否在待加载页面中
     * @param pageNo 页数
     * @return true：不在待加载页面 false：在待加载页面中
     */
    public boolean needsPage(int pageNo) {
        // Also true for page numbers that never were pending, such as 0 or numbers past the last
        // page.
        return !pendingPages.contains(pageNo);
    }

    /**
     * 获取cardlist上展示的数据集合
     *
     * @param offset 起始下标
     * @param span 最多获取的数量
     * @return 截断后的数据集合
     */
    public List<IVodEpgBaseItem> getItems(int offset, int span) {
        List<IVodEpgBaseItem> imageList = new ArrayList<>();

        if (offset < items.length) {
            // Null slots from pages not yet loaded are skipped, so the list can be shorter than
            // span and later items shift forward.
            for (int i = 0; i < span && i < items.length - offset; i++) {
                IVodEpgBaseItem model = items[i + offset];
                if(model != null) {
                    imageList.add(model);
                }
            }
        }
        return imageList;
    }

    /**
     * 返回所有数据数
     *
     * @return 总数
     */
    public int getTotalSize() {
        return model != null ? model.getTotalSize() : 0;
    }

    public int getExtraCount() {
        return model != null ? model.getExtraCount() : 0;
    }

    public BaseEpgModel getModel() {
        return model;
    }

}
