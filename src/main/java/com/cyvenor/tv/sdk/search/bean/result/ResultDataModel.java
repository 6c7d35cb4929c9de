/*
 * One page of search results: the server-side fields (paging flag, total count, item lists, tabs,
 * orders, report value) plus pageIndex and ty. SearchManager stamps pageIndex and ty onto the
 * object after the response arrives, so a consumer knows which page and type it belongs to. The
 * lists are returned as stored, so changes made through a getter affect this model.
 */
package com.cyvenor.tv.sdk.search.bean.result;

import java.util.List;

/**
 * 实体类：搜索结果表
 */
public class ResultDataModel {

    /**
     * Kept as an int rather than a boolean; this class gives the value no meaning, so callers
     * interpret it themselves.
     */
    private int hasMore;
    /**
     * When non-empty, SearchManager.searchPage passes this value to SearchReporter.reportView.
     */
    private String rpt;
    private int totalHits;
    /**
     * colls and videos both hold ResultBean items, kept in separate lists.
     */
    private List<ResultBean> colls;
    private List<TabItemBean> listItems;
    private List<String> orders;
    private List<ResultBean> videos;
    /**
     * Stays 0 until SearchManager sets it; searchByParams sets it only when the fst_type parameter
     * is non-empty.
     */
    private int pageIndex;
    private String ty;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getRpt() {
        return rpt;
    }

    public void setRpt(String rpt) {
        this.rpt = rpt;
    }

    public int getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }

    public List<ResultBean> getColls() {
        return colls;
    }

    public void setColls(List<ResultBean> colls) {
        this.colls = colls;
    }

    public List<TabItemBean> getListItems() {
        return listItems;
    }

    public void setListItems(List<TabItemBean> listItems) {
        this.listItems = listItems;
    }

    public List<String> getOrders() {
        return orders;
    }

    public void setOrders(List<String> orders) {
        this.orders = orders;
    }

    public List<ResultBean> getVideos() {
        return videos;
    }

    public void setVideos(List<ResultBean> videos) {
        this.videos = videos;
    }

    /**
     * 用于记录页数
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 用于记录类型
     */
    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    @Override
    public String toString() {
        return "ResultDataModel{" + "hasMore=" + hasMore + ", rpt='" + rpt + '\'' + ", totalHits="
                + totalHits + ", colls=" + colls + ", listItems=" + listItems + ", orders=" + orders
                + ", videos=" + videos + '}';
    }
}
