package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生中插。The origin tabs and the video infos are kept parallel: entry i of each belongs to the
 * same ad.
 */
public class OriginAdModel extends MidBaseAdModel {
    private List<OriginAdTab> originInfos;
    private int showTime;

    public void addVideoInfos(OriginAdTab tab) {
        if (originInfos == null) {
            originInfos = new ArrayList<>();
        }
        originInfos.add(tab);
        List<VideoAdTab> videos = new ArrayList<>();
        videos.add(tab.getVideoAdTab());
        addVideoInfos(videos);
    }

    public List<OriginAdTab> getOriginInfos() {
        return originInfos;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
