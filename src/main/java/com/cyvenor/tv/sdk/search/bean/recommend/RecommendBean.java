/*
 * Plain bean holding a single title string, read and set through accessors.
 */
package com.cyvenor.tv.sdk.search.bean.recommend;

/**
 * 一个热搜词
 */
public class RecommendBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
