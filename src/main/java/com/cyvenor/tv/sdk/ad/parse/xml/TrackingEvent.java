package com.cyvenor.tv.sdk.ad.parse.xml;

/**
 * One Tracking element of a VAST document: the event it belongs to and the URL to call.
 */
public class TrackingEvent {

    /**
     * The tracking events AdParseHandler recognises.
     */
    public enum TrackingEventType {
        START,
        FIRST_QUARTILE,
        MID_POINT,
        THIRD_QUARTILE,
        COMPLETE,
        SKIP,
        SHOW_VIEW,
        CLOSE_VIEW,
        CLICK
    }

    private TrackingEventType type;
    private String url;

    public TrackingEvent(TrackingEventType type, String url) {
        this.type = type;
        this.url = url;
    }

    public TrackingEventType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "TrackingEvent{type=" + type + ", url=" + url + '}';
    }
}
