/*
 * Tracks a contiguous span of loaded pages from headIndex to footIndex, so more pages can be
 * fetched at either end. updatePageIndex widens the span toward each newly loaded page.
 * hasNextPage, hasLastPage and the two index getters read only the span, and setTotalPage must be
 * called before hasNextPage means anything.
 */
package com.cyvenor.tv.shortvideo.data.model;

public class PageInfo {
    private int totalPage; // 总页数
    private int pageIndex; // 当前页码
    private int historyIndex;
    private int footIndex;
    private int headIndex;

    /**
     * Example: load 3 with no history, so head = foot = 3; load 4, so foot = 4; load 2, so head =
     * 2, giving span 2..4. A page equal to the previous one goes to the head branch, and a first
     * call or a non-positive page resets both ends.
     */
    public void updatePageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        if (historyIndex > 0 && pageIndex > 0) {
            if (historyIndex < pageIndex) {
                footIndex = pageIndex;
            } else {
                headIndex = pageIndex;
            }
        } else {
            headIndex = pageIndex;
            footIndex = pageIndex;
        }
        this.historyIndex = pageIndex;
    }

    /**
     * Both checks use the loaded span, not the current page.
     */
    public boolean hasNextPage() {
        // totalPage defaults to 0, so this is false until setTotalPage is called.
        return footIndex < totalPage;
    }

    public boolean hasLastPage() {
        return headIndex > 1;
    }

    public int getLastPageIndex() {
        // Returns 0 or less when hasLastPage is false, so check that first.
        return headIndex - 1;
    }

    public int getNextPageIndex() {
        return footIndex + 1;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
