/*
 * Collects the float ad entries of one response in arrival order, creating the list on the first
 * add.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮层广告信息：one entry per float ad, requested at its time.
 */
public class FloatAdsInfo extends BaseAdsInfo {
    private List<BaseCommAdBean> floatInfos;

    /**
     * Duplicates are kept and a null bean is added as is; getFloatInfos returns null until this
     * has been called once.
     */
    public void addFloatInfo(BaseCommAdBean bean) {
        if (floatInfos == null) {
            floatInfos = new ArrayList<>();
        }
        floatInfos.add(bean);
    }

    public List<BaseCommAdBean> getFloatInfos() {
        return floatInfos;
    }

    @Override
    public String toString() {
        return "FloatAdsInfo{floatInfos=" + floatInfos + '}';
    }
}
