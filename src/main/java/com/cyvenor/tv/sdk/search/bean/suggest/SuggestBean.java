/*
 * Plain bean holding one suggestion title string behind a getter and setter.
 */
package com.cyvenor.tv.sdk.search.bean.suggest;

/**
 * 一个联想词
 */
public class SuggestBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
