package com.cyvenor.tv.sdk.ad.parse.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The NonLinearAds element of an ad: its NonLinear items plus the shared playback data.
 */
public class NonVideoAdTab extends BaseAdTab {
    private List<NonVideoAdItem> list;

    void addItem(NonVideoAdItem item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
    }

    public List<NonVideoAdItem> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "NonVideoAdTab{" +
                "list=" + list +
                ", " + super.toString() +
                '}';
    }
}
