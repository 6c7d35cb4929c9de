/*
 * Splits a flat list of feedback categories into pages of twelve and gives each page to a new
 * OttFeedbackS1Fragment through a Bundle. The page count is fixed at construction from the list
 * size. getItem builds a fragment from a copied slice of that page. instantiateItem goes through
 * the parent adapter, which calls getItem only when it holds no fragment for that position yet.
 * finishUpdate swallows any exception from the parent and only logs it.
 */
package com.cyvenor.tv.ott.feedback.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.ott.feedback.activity.OttFeedbackS1Fragment;
import com.cyvenor.tv.ott.feedback.data.OttFeedbackInfo;
import com.cyvenor.tv.sdk.templateview.TvFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends TvFragmentPagerAdapter {

    /**
     * Number of categories shown on one page.
     */
    private final int pageSize = 12;
    private List<OttFeedbackInfo.FeedBackAllListBean> dataList;
    /**
     * Stays 0 when the list is null or empty, so the pager then shows no pages.
     */
    private int pageCount = 0;

    public FeedbackPagerAdapter(FragmentManager fm, List<OttFeedbackInfo.FeedBackAllListBean> list) {
        super(fm);
        setDataList(list);
    }

    private void setDataList(List<OttFeedbackInfo.FeedBackAllListBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            // For example, 25 items give 25/12 = 2.08, which rounds up to 3 pages.
            this.pageCount = (int) Math.ceil((double) dataList.size() / pageSize);
            // The list is kept by reference and not copied.
            this.dataList = dataList;
            Logger.d("OttFeedbackPagerAdapter", "init finish itemCount: " + pageCount);
        } else {
            Logger.d("OttFeedbackPagerAdapter", "OttFeedbackPagerAdapter dataList is null ");
        }
    }

    private OttFeedbackS1Fragment createPageFragment(int position) {
        Bundle bundle = new Bundle();
        ArrayList<OttFeedbackInfo.FeedBackAllListBean> items = getPageItems(position);
        // The fragment must read its items back with this same key.
        bundle.putParcelableArrayList("OttFeedbackS1Activity", items);
        return OttFeedbackS1Fragment.newInstance(bundle);
    }

    private ArrayList<OttFeedbackInfo.FeedBackAllListBean> getPageItems(int position) {
        // Null is returned when there is no data.
        ArrayList<OttFeedbackInfo.FeedBackAllListBean> result = null;
        if (dataList != null && dataList.size() > 0) {
            result = new ArrayList<OttFeedbackInfo.FeedBackAllListBean>();
            // The end bound is clamped to the list size. With 25 items, page 0 copies indices 0 to
            // 11, and page 2 copies only index 24.
            int maxIndex = (position + 1) * pageSize < dataList.size() ? (position + 1) * pageSize
                    : dataList.size();
            for (int i = position * pageSize; i < maxIndex; i++) {
                result.add(dataList.get(i));
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public OttFeedbackS1Fragment getPageFragment(int position) {
        // A position past the last page yields null instead of a fragment.
        if (position >= pageCount) {
            return null;
        }
        return createPageFragment(position);
    }

    public OttFeedbackS1Fragment instantiatePageFragment(ViewGroup container, int position) {
        // The cast holds because getItem creates only OttFeedbackS1Fragment instances.
        return (OttFeedbackS1Fragment) super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int i) {
        return getPageFragment(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiatePageFragment(container, position);
    }

    /**
     * 捕获FragmentPagerAdapter.finishUpdate中可能出现的异常
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            Logger.e("OttFeedbackPagerAdapter",
                    "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
