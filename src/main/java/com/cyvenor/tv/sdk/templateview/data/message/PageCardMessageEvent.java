/*
 * Event holding one page number, the page of cards to load, written by setLoadPageNo and read back
 * by getLoadPageNo.
 */
package com.cyvenor.tv.sdk.templateview.data.message;

import com.cyvenor.tv.base.core.info.BaseEvent;

public class PageCardMessageEvent extends BaseEvent {
    /**
     * number of the page to load
     */
    private int loadPageNo;

    public int getLoadPageNo() {
        return loadPageNo;
    }

    public void setLoadPageNo(int loadPageNo) {
        this.loadPageNo = loadPageNo;
    }
}
