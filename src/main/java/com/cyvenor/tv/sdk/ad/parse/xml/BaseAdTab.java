/*
 * Holds the playback data shared by video, non-video and companion tabs: duration, impression
 * URLs, tracking events, error URL and ad-lost URL. AdXmlResult fills the package-private setters
 * during parsing, and getTrackingUrl selects event URLs by type.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import java.util.ArrayList;
import java.util.List;

public class BaseAdTab {
    private int duration;
    private List<String> impressionList;
    private List<TrackingEvent> trackingEvents;
    private String errorUrl;
    private String adLostUrl;

    void setDuration(int duration) {
        this.duration = duration;
    }

    void setTrackingEvents(List<TrackingEvent> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    void setImpressionList(List<String> impressionList) {
        this.impressionList = impressionList;
    }

    public List<String> getImpressionList() {
        return impressionList;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * @return VAST中定义的跟踪类型
     */
    public List<TrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }


    /**
     * 根据播放事件，获取对应的url
     */
    public List<String> getTrackingUrl(TrackingEvent.TrackingEventType type) {
        // Returns null, not an empty list, when there are no events or none match. Null events are
        // skipped, and matching URLs keep their event order, duplicates included.
        List<String> urls = null;
        if (this.trackingEvents != null && trackingEvents.size() > 0) {
            for (TrackingEvent item : trackingEvents) {
                if (item != null) {
                    if (item.getType() == type) {
                        if (urls == null) {
                            urls = new ArrayList<>();
                        }
                        urls.add(item.getUrl());
                    }
                }
            }
        }
        return urls;
    }

    void setErrorUrl(String url) {
        this.errorUrl = url;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public String getAdLostUrl() {
        return adLostUrl;
    }

    public void setAdLostUrl(String adLostUrl) {
        this.adLostUrl = adLostUrl;
    }


    @Override
    public String toString() {
        return "BaseAdTab{" +
                "duration=" + duration +
                ", impressionList=" + impressionList +
                ", trackingEvents=" + trackingEvents +
                ", errorUrl=" + errorUrl +
                ", adLostUrl=" + adLostUrl +
                '}';
    }
}
