/*
 * Holds a view and a source string; detachView drops the view, so callbacks that check for null
 * then skip it.
 */
package com.cyvenor.tv.ott.pay.base;

public class BasePresenter<T extends PayView> {

    protected T view;
    protected String source;

    public BasePresenter(T presenter, String source) {
        this.view = presenter;
        this.source = source;
    }

    public void detachView() {
        if (this.view != null) {
            this.view = null;
        }
    }
}
