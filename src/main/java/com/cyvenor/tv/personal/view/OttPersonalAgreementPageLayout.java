/*
 * Works as a previous or next page button for a WebView: setNext picks the direction, setWebView
 * picks the target, and turnPage scrolls the target one step that way.
 */
package com.cyvenor.tv.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;

/**
 * 用户协议页的翻页按钮（上一页/下一页）
 */
public class OttPersonalAgreementPageLayout extends ScaleRelativeLayout {

    /**
     * Defaults to false, so a button that was never configured pages up.
     */
    private boolean isNext;
    private WebView webView;

    public OttPersonalAgreementPageLayout(Context context) {
        super(context);
    }

    public OttPersonalAgreementPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPersonalAgreementPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNext(boolean next) {
        isNext = next;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * 按方向翻一页
     */
    public void turnPage() {
        // Calling turnPage before setWebView does nothing.
        if (webView == null) {
            return;
        }
        if (isNext) {
            // With false the WebView scrolls down by half a page instead of jumping to the bottom.
            webView.pageDown(false);
        } else {
            webView.pageUp(false);
        }
    }
}
