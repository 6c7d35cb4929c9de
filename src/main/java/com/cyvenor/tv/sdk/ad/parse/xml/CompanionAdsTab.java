/*
 * Adds a static resource URL to the shared tab data; AdXmlResult pairs the tab with the first
 * video info of an origin mid ad.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

public class CompanionAdsTab extends BaseAdTab {

    private String staticResUrl;


    void setStaticResUrl(String staticResUrl) {
        this.staticResUrl = staticResUrl;
    }

    public String getStaticResUrl() {
        return staticResUrl;
    }

    @Override
    public String toString() {
        return "CompanionAdsTab{" +
                "staticResUrl=" + staticResUrl +
                '}';
    }
}
