/*
 * Holds the attached view for presenters; detachView sets it to null.
 */
package com.cyvenor.tv.personal.contract;

public class BasePresenter {
    protected ErrorView view;

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
