/*
 * A SAX handler that turns a VAST ad XML response into an AdXmlResult, checking first that the
 * root element is VAST. startElement resets the text buffer and opens structures on the result
 * (ad, creatives, media files, tracking events, position and skip settings). characters fills the
 * buffer, and endElement hands the trimmed text to the result and closes those structures.
 * tempTrackEventName and tempMediaFile carry attribute data from an element's start to its end,
 * where the text is known. Read the outcome with getResult after parsing finishes.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.util.AdUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdParseHandler extends DefaultHandler {
    /**
     * Log tag used when the closing VAST element is reached.
     */
    private final String TAG = "GetVideoAdInfoHandler";
    /**
     * Multiplier that turns a percentage attribute into a fraction, so 25 becomes 0.25 of the
     * reference size.
     */
    private final float PERCENT_UNIT = 0.01f;
    private String ELE_TAB_VAST = "VAST";
    private String ITEM_TAB_AD = "Ad";
    private String ATTR_AD_NAME_ID = "id";
    private String ATTR_AD_NAME_TYPE = "type";
    private String ATTR_AD_NAME_T = "t";
    private String ATTR_AD_NAME_FIXED = "fixed";
    private String ATTR_AD_NAME_ADSTYLE = "adstyle";
    private String ATTR_AD_NAME_EXTRA = "extra";
    private String SUB_TAB_IMPRESSION = "Impression";
    private String SUB_TAB_CREATIVE = "Creative";
    private String SUB_TAB_LINEAR = "Linear";
    private String SUB_TAB_NONLINEAR = "NonLinear";
    private String ATTR_NONLINEAR_NAME_EXPANDEDHEIGHT = "expandedHeight";
    private String ATTR_NONLINEAR_NAME_EXPANDEDWIDTH = "expandedWidth";
    private String ATTR_NONLINEAR_NAME_HEIGHT = "height";
    private String ATTR_NONLINEAR_NAME_WIDTH = "width";
    private String SUB_TAB_NONLINEARADS = "NonLinearAds";
    private String SUB_TAB_DURATION = "Duration";
    private String SUB_TAB_EXTENSIONS = "Extensions";
    private String SUB_TAB_ADLOST = "AdLost";
    private String SUB_TAB_ADS = "Ads";
    private String SUB_TAB_STATICRESOURCE = "StaticResource";
    private String SUB_TAB_CREATIVENETTIMEOUT = "CreativeNetTimeout";
    private String SUB_TAB_CLICKTHROUGH = "ClickThrough";
    private String SUB_TAB_NONLINEARCLICKTHROUGH = "NonLinearClickThrough";
    private String SUB_TAB_NONLINEARCLICKTTRACH = "NonLinearClickTracking";
    private String SUB_TAB_MIDROLLPRETIME = "MidRollPreTime";
    private String SUB_TAB_MIDCOUNTDOWN = "MidCountdown";
    private String SUB_TAB_ROLLTIME = "RollTime";
    private String SUB_TAB_MEDIAFILE = "MediaFile";
    private String SUB_TAB_MEDIAFILES = "MediaFiles";
    private String SUB_TAB_COMPANIONADS = "CompanionAds";
    private String ATTR_MEDIAFILE_NAME_HEIGHT = "height";
    private String ATTR_MEDIAFILE_NAME_WIDTH = "width";
    private String ATTR_MEDIAFILE_NAME_TYPE = "type";
    private String SUB_TAB_SKIPPABILITY = "Skippability";
    private String ATTR_SKIPPABILITY_NAME_SKIP = "skip";
    private String ATTR_SKIPPABILITY_SKIP_1 = "1";
    private String ATTR_SKIPPABILITY_NAME_SKIPAFTER = "skipafter";
    private String SUB_TAB_POSITION = "Position";
    private String ATTR_POSITION_NAME_TOP = "top";
    private String ATTR_POSITION_NAME_BOTTOM = "bottom";
    private String ATTR_POSITION_NAME_LEFT = "left";
    private String ATTR_POSITION_NAME_RIGHT = "right";
    private String ATTR_POSITION_NAME_RTOP = "rtop";
    private String ATTR_POSITION_NAME_RBOTTOM = "rbottom";
    private String ATTR_POSITION_NAME_RLEFT = "rleft";
    private String ATTR_POSITION_NAME_RRIGHT = "rright";
    private String ATTR_POSITION_NAME_CLOSE = "close";
    private String ATTR_POSITION_CLOSE_1 = "1";
    private String SUB_TAB_ERROR = "Error";
    private String SUB_TAB_TRACKINGEVENTS = "TrackingEvents";
    private String SUB_TAB_TRACKING = "Tracking";
    private String ATTR_TRACKING_NAME_EVENT = "event";
    private String ATTR_TRACKING_EVENT_START = "start";
    private String ATTR_TRACKING_EVENT_FIRSTQUARTILE = "firstQuartile";
    private String ATTR_TRACKING_EVENT_MIDPOINT = "midpoint";
    private String ATTR_TRACKING_EVENT_THIRDQUARTILE = "thirdQuartile";
    private String ATTR_TRACKING_EVENT_SKIP = "skip";
    private String ATTR_TRACKING_EVENT_COMPLETE = "complete";
    private String ATTR_TRACKING_EVENT_VIEW = "view";
    private String ATTR_TRACKING_EVENT_CLOSE = "close";
    private String ATTR_TRACKING_EVENT_CILCK = "click";
    private String SUB_TAB_VIPNOAD = "VipNoAd";

    /**
     * Replaced by a new instance whenever a VAST element starts, so read it through getResult
     * after parsing rather than keeping an earlier reference.
     */
    private AdXmlResult result = new AdXmlResult();

    /**
     * True only until the first element arrives, so the root check in startElement runs once.
     */
    private boolean startParse = true;

    /**
     * Stays 0 while parsing proceeds; set to 1 when the root is not VAST, after which startElement
     * ignores every element.
     */
    private int resultCode = 0;

    /**
     * Holds the text of the element being read; cleared at each element start and read at each
     * element end.
     */
    private StringBuilder mValueSb = new StringBuilder();

    /**
     * Event attribute of the open Tracking element, kept until its URL text arrives in endElement
     * and then cleared.
     */
    private String tempTrackEventName;

    /**
     * Media file built from a MediaFile element's attributes; endElement completes it with the URL
     * text, adds it and sets this back to null.
     */
    private VideoAdTab.MediaFile tempMediaFile;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * Matching ignores case and uses the local name, so element prefixes do not matter.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here means a parent element's value holds only the text after its last child,
        // so text values are reliable for leaf elements only.
        mValueSb.setLength(0);
        if (startParse) {
            // The first element must be VAST; any other root sets code 1 on the result, and the
            // check below then skips every later start tag.
            if (!isMatch(ELE_TAB_VAST, localName)) {
                resultCode = 1;
                result.setResultCode(resultCode);
            }
            startParse = false;
        }

        if (resultCode != 0) {
            return;
        }

        if (isMatch(ELE_TAB_VAST, localName)) {
            // A fresh result per VAST element, so a second VAST element would discard what was
            // gathered before it.
            result = new AdXmlResult();
        } else if (isMatch(ITEM_TAB_AD, localName)) {
            // getVodAd returns null for an unknown type attribute, and that null is passed on to
            // setAd.
            result.setAd(getVodAd(attributes));
        } else if (isMatch(SUB_TAB_CREATIVE, localName)) {
            result.setInfoListStart();
        } else if (isMatch(SUB_TAB_LINEAR, localName)) {
            result.addVideoInfo(new VideoAdTab());
        } else if (isMatch(SUB_TAB_NONLINEARADS, localName)) {
            result.setNonVideoAdInfosStart();
        } else if (isMatch(SUB_TAB_NONLINEAR, localName)) {
            NonVideoAdItem info = new NonVideoAdItem();
            info.setExpandedHeight(parseAttrInt(attributes, ATTR_NONLINEAR_NAME_EXPANDEDHEIGHT));
            info.setExpandedWidth(parseAttrInt(attributes, ATTR_NONLINEAR_NAME_EXPANDEDWIDTH));
            info.setHeight(parseAttrInt(attributes, ATTR_NONLINEAR_NAME_HEIGHT));
            info.setWidth(parseAttrInt(attributes, ATTR_NONLINEAR_NAME_WIDTH));
            result.addNonVideoInfo(info);
        } else if (isMatch(SUB_TAB_TRACKINGEVENTS, localName)) {
            result.setTrackEventsStart();
        } else if (isMatch(SUB_TAB_TRACKING, localName)) {
            // Only the event name is known here; the URL is the element text, paired with it in
            // endElement.
            tempTrackEventName = attributes.getValue(ATTR_TRACKING_NAME_EVENT);
        } else if (isMatch(SUB_TAB_MEDIAFILES, localName)) {
            result.setMediaFilesStart();
        } else if (isMatch(SUB_TAB_MEDIAFILE, localName)) {
            tempMediaFile = new VideoAdTab.MediaFile();
            tempMediaFile.setHeight(parseAttrInt(attributes, ATTR_MEDIAFILE_NAME_HEIGHT));
            tempMediaFile.setWidth(parseAttrInt(attributes, ATTR_MEDIAFILE_NAME_WIDTH));
            tempMediaFile.setType(attributes.getValue(ATTR_MEDIAFILE_NAME_TYPE));
        } else if (isMatch(SUB_TAB_EXTENSIONS, localName)) {
            result.setExtensionsStart();
        } else if (isMatch(SUB_TAB_POSITION, localName)) {
            int top = parseAttrInt(attributes, ATTR_POSITION_NAME_TOP);
            int bottom = parseAttrInt(attributes, ATTR_POSITION_NAME_BOTTOM);
            int left = parseAttrInt(attributes, ATTR_POSITION_NAME_LEFT);
            int right = parseAttrInt(attributes, ATTR_POSITION_NAME_RIGHT);
            float rtop = parseAttrFloat(attributes, ATTR_POSITION_NAME_RTOP);
            float rbottom = parseAttrFloat(attributes, ATTR_POSITION_NAME_RBOTTOM);
            float rleft = parseAttrFloat(attributes, ATTR_POSITION_NAME_RLEFT);
            float rright = parseAttrFloat(attributes, ATTR_POSITION_NAME_RRIGHT);
            // Reference screen of 1920x1080 used to turn relative margins into pixels.
            int defualtWidth = 1920;
            int defualtHeight = 1080;
            // A positive relative value overrides the absolute one and is truncated: rtop 10 gives
            // (int)(1080*10*0.01) = 108, rleft 25 gives (int)(1920*25*0.01) = 480; zero or
            // negative keeps the absolute attribute.
            top = rtop > 0 ? (int) (defualtHeight * rtop * PERCENT_UNIT) : top;
            left = rleft > 0 ? (int) (defualtWidth * rleft * PERCENT_UNIT) : left;
            bottom = rbottom > 0 ? (int) (defualtHeight * rbottom * PERCENT_UNIT) : bottom;
            right = rright > 0 ? (int) (defualtWidth * rright * PERCENT_UNIT) : right;
            result.setFloatAdPosition(top, bottom, left, right);

            String closetValue = attributes.getValue(ATTR_POSITION_NAME_CLOSE);
            // Closing is enabled only when the close attribute equals "1".
            result.setFloatAdCloseEnable(isMatch(ATTR_POSITION_CLOSE_1, closetValue));
        } else if (isMatch(SUB_TAB_SKIPPABILITY, localName)) {
            String skipElable = attributes.getValue(ATTR_SKIPPABILITY_NAME_SKIP);
            // Skippable only when skip equals "1"; skipafter is stored either way.
            result.setSkippable(isMatch(ATTR_SKIPPABILITY_SKIP_1, skipElable));
            int skipTime = parseAttrInt(attributes, ATTR_SKIPPABILITY_NAME_SKIPAFTER);
            result.setSkipTime(skipTime);
        } else if (isMatch(SUB_TAB_COMPANIONADS, localName)) {
            result.setCompanionAdsStart();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String value = mValueSb.toString();
        // Text is trimmed so whitespace and line breaks around URLs and numbers in the XML are
        // dropped.
        value = (StringUtils.isEmpty(value)) ? "" : value.trim();
        if (isMatch(ELE_TAB_VAST, localName)) {
            Logger.d(TAG, "the ad data parse to end. ");
        } else if (isMatch(ITEM_TAB_AD, localName)) {
            result.setAdEnd();
        } else if (isMatch(SUB_TAB_IMPRESSION, localName)) {
            result.addImpression(value);
        } else if (isMatch(SUB_TAB_CREATIVE, localName)) {
            result.setInfoListEnd();
        } else if (isMatch(SUB_TAB_LINEAR, localName)) {
            result.setVideoInfoEnd();
        } else if (isMatch(SUB_TAB_NONLINEARADS, localName)) {
            result.setNonVideoInfosEnd();
        } else if (isMatch(SUB_TAB_NONLINEAR, localName)) {
            result.setNonVideoInfoEnd();
        } else if (isMatch(SUB_TAB_DURATION, localName)) {
            // Duration text is converted by AdUtils.parseTimeToSeconds before being stored as
            // whole seconds.
            int duration = AdUtils.parseTimeToSeconds(value);
            result.setDurationInSeconds(duration);
        } else if (isMatch(SUB_TAB_CLICKTHROUGH, localName)) {
            result.setLinearAdsQRCodeUrl(value);
        } else if (isMatch(SUB_TAB_NONLINEARCLICKTHROUGH, localName)) {
            result.setNonLinearAdsQRCodeUrl(value);
        } else if (isMatch(SUB_TAB_NONLINEARCLICKTTRACH, localName)) {
            result.setNonLinearClickTrackUrl(value);
        } else if (isMatch(SUB_TAB_STATICRESOURCE, localName)) {
            result.setStaticResUrl(value);
        } else if (isMatch(SUB_TAB_TRACKING, localName)) {
            // Pairs the event name saved at the Tracking start with the URL text, then clears the
            // name so it cannot leak into the next Tracking element.
            result.addTrackEvent(getTrackEvent(tempTrackEventName, value));
            tempTrackEventName = null;
        } else if (isMatch(SUB_TAB_TRACKINGEVENTS, localName)) {
            result.setTrackEventsEnd();
        } else if (isMatch(SUB_TAB_MEDIAFILES, localName)) {
            result.setMediaFilesEnd();
        } else if (isMatch(SUB_TAB_MEDIAFILE, localName) && tempMediaFile != null) {
            tempMediaFile.setUrl(value);
            result.addMediaFile(tempMediaFile);
            tempMediaFile = null;
        } else if (isMatch(SUB_TAB_ERROR, localName)) {
            result.setErrUrl(value);
        } else if (isMatch(SUB_TAB_ROLLTIME, localName)) {
            // These numeric fields are parsed with AdUtils.parseIntSafe.
            result.setFloatAdRollTime(AdUtils.parseIntSafe(value));
        } else if (isMatch(SUB_TAB_CREATIVENETTIMEOUT, localName)) {
            result.setCreativeNetTimeout(AdUtils.parseIntSafe(value));
        } else if (isMatch(SUB_TAB_MIDROLLPRETIME, localName)) {
            result.setMidRollPreTime(AdUtils.parseIntSafe(value));
        } else if (isMatch(SUB_TAB_MIDCOUNTDOWN, localName)) {
            result.setMidCountdown(AdUtils.parseIntSafe(value));
        } else if (isMatch(SUB_TAB_ADLOST, localName)) {
            result.setAdLost(value);
        } else if (isMatch(SUB_TAB_COMPANIONADS, localName)) {
            result.setCompanionAdsEnd();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        mValueSb.append(ch, start, length);
    }

    /**
     * Call after the parser has finished; while parsing, the returned object is still being
     * filled.
     */
    AdXmlResult getResult() {
        return this.result;
    }

    /**
     * Builds the ad bean from the Ad element's attributes, choosing the kind by the type attribute
     * without regard to case. Only mid ads read t and extra, only float ads read t, fixed and
     * adstyle, and every recognised type gets its id. An unrecognised or missing type yields null,
     * and then no id is read.
     */
    private AdXmlBean getVodAd(Attributes attributes) {
        AdXmlBean data = null;
        String typeStr = attributes.getValue(ATTR_AD_NAME_TYPE);
        if (isMatch("front", typeStr)) {
            data = new AdXmlBean(AdXmlBean.Type.FRONT);
        } else if (isMatch("mid", typeStr)) {
            data = new AdXmlBean(AdXmlBean.Type.MID);
            String extra = attributes.getValue(ATTR_AD_NAME_EXTRA);

            int showTime = parseAttrInt(attributes, ATTR_AD_NAME_T);
            data.getBaseAd().setTime(showTime);

            data.setExtra(extra);

        } else if (isMatch("pause", typeStr)) {
            data = new AdXmlBean(AdXmlBean.Type.PAUSE);
        } else if (isMatch("float", typeStr)) {
            data = new AdXmlBean(AdXmlBean.Type.FLOAT);
            int time = parseAttrInt(attributes, ATTR_AD_NAME_T);
            data.getBaseAd().setTime(time);

            int fixed = parseAttrInt(attributes, ATTR_AD_NAME_FIXED);
            data.getBaseAd().setFixed(fixed);

            String adstyle = attributes.getValue(ATTR_AD_NAME_ADSTYLE);
            data.getBaseAd().setAdstyle(adstyle);
        } else if (isMatch("banner", typeStr)) {
            data = new AdXmlBean(AdXmlBean.Type.BANNER);
        }

        if (null != data) {
            int adId = parseAttrInt(attributes, ATTR_AD_NAME_ID);
            data.getBaseAd().setId(adId);
        }
        return data;
    }

    /**
     * Maps the event attribute, case-insensitively, to a tracking type; an unknown or absent name
     * still produces an event holding the URL, with a null type.
     */
    private TrackingEvent getTrackEvent(String eventName, String url) {
        TrackingEvent.TrackingEventType type = null;
        if (isMatch(ATTR_TRACKING_EVENT_START, eventName)) {
            type = TrackingEvent.TrackingEventType.START;
        } else if (isMatch(ATTR_TRACKING_EVENT_FIRSTQUARTILE, eventName)) {
            type = TrackingEvent.TrackingEventType.FIRST_QUARTILE;
        } else if (isMatch(ATTR_TRACKING_EVENT_MIDPOINT, eventName)) {
            type = TrackingEvent.TrackingEventType.MID_POINT;
        } else if (isMatch(ATTR_TRACKING_EVENT_THIRDQUARTILE, eventName)) {
            type = TrackingEvent.TrackingEventType.THIRD_QUARTILE;
        } else if (isMatch(ATTR_TRACKING_EVENT_COMPLETE, eventName)) {
            type = TrackingEvent.TrackingEventType.COMPLETE;
        } else if (isMatch(ATTR_TRACKING_EVENT_SKIP, eventName)) {
            type = TrackingEvent.TrackingEventType.SKIP;
        } else if (isMatch(ATTR_TRACKING_EVENT_VIEW, eventName)) {
            type = TrackingEvent.TrackingEventType.SHOW_VIEW;
        } else if (isMatch(ATTR_TRACKING_EVENT_CLOSE, eventName)) {
            type = TrackingEvent.TrackingEventType.CLOSE_VIEW;
        } else if (isMatch(ATTR_TRACKING_EVENT_CILCK, eventName)) {
            type = TrackingEvent.TrackingEventType.CLICK;
        }
        return new TrackingEvent(type, url);
    }

    /**
     * A target that StringUtils.isEmpty reports as empty never matches; otherwise the match
     * ignores case, so "vast" equals "VAST". fixedStr is the receiver and must not be null.
     */
    private boolean isMatch(String fixedStr, String targetStr) {
        return (!StringUtils.isEmpty(targetStr)) && fixedStr.equalsIgnoreCase(targetStr);
    }

    /**
     * Attributes.getValue gives null for an absent attribute, and that null goes to
     * AdUtils.parseIntSafe, which decides the resulting number.
     */
    private int parseAttrInt(Attributes attributes, String labelName) {
        String s = attributes.getValue(labelName);
        return AdUtils.parseIntSafe(s);
    }

    /**
     * Same as parseAttrInt, but through AdUtils.parseFloatSafe; used for the relative position
     * margins.
     */
    private float parseAttrFloat(Attributes attributes, String labelName) {
        String s = attributes.getValue(labelName);
        return AdUtils.parseFloatSafe(s);
    }

}
