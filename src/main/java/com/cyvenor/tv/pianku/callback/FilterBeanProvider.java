/*
 * Supplies the current FilterBean to code that needs the active filter.
 */
package com.cyvenor.tv.pianku.callback;

import com.cyvenor.tv.pianku.presenter.bean.FilterBean;

/**
 * 筛选提供者
 *
 */
public interface FilterBeanProvider {
    FilterBean getFilter();
}
