/*
 * Wraps a list of RecommendBean items; the getter returns the stored list itself, which may be
 * null.
 */
package com.cyvenor.tv.sdk.search.bean.recommend;

import java.util.List;

/**
 * 热搜词列表
 */
public class RecommendDataBean {
    private List<RecommendBean> recommend;

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommendBean> recommend) {
        this.recommend = recommend;
    }

}
