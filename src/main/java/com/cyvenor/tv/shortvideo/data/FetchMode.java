/*
 * ContentPresenter treats any mode other than LOAD_FIRST or LOAD_LAST as a next-page load.
 */
package com.cyvenor.tv.shortvideo.data;

/**
 * 列表请求方式：首次加载、加载下一页、加载上一页
 */
public enum FetchMode {
    LOAD_FIRST,
    LOAD_NEXT,
    LOAD_LAST
}
