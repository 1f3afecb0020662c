/*
 * Tracks paging for a list: the current page, the offset within it, the total item count and the
 * page count. Fields are public and also have getters and setters. A new instance starts at page 1
 * with offset 0, while both totals start at 0.
 */
package com.pelvodex.market.model;

/*
 * Description: 应用数目
 */
public class Counters {
    /**
     * 当前页
     */
    public int currentPage = 1;
    /**
     * 当前页偏移量
     */
    public int pageOffset = 0;
    /**
     * 总个数
     */
    public int totalCount;
    /**
     * 总页数
     */
    public int pageCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

}
