/*
 * Adds nothing to WebView beyond its three standard constructors, the attribute one being what
 * layout XML inflation needs. Paging comes from outside, through pageUp and pageDown calls such as
 * those OttPersonalAgreementPageLayout makes.
 */
package com.cyvenor.tv.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 用户协议页的WebView，由翻页按钮控制翻页
 */
public class OttPersonalAgreementWebView extends WebView {

    public OttPersonalAgreementWebView(Context context) {
        super(context);
    }

    public OttPersonalAgreementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPersonalAgreementWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
