/*
 * Paging information returned with a topic, with every field kept as a string.
 */
package com.cyvenor.tv.channel.sports.bean;

public class PageInfoBean {

    /**
     * Only the exact string "1" means another page exists.
     */
    private static String HAS_NEXT_TRUE = "1";

    private String hasNextPage;

    private String nextIndex;

    private String pageIndex;

    private String pageSize;

    /**
     * null, "true" or "0" all give false, because the check is string equality with "1".
     */
    public boolean getHasNextPage() {
        return HAS_NEXT_TRUE.equals(hasNextPage);
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(String nextIndex) {
        this.nextIndex = nextIndex;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "PageInfoBean{" +
                "hasNextPage='" + hasNextPage + '\'' +
                ", nextIndex='" + nextIndex + '\'' +
                ", pageIndex='" + pageIndex + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
