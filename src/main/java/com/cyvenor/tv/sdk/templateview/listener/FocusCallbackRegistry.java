/*
 * Lets a view accept or drop focus callbacks and reset its focus.
 */
package com.cyvenor.tv.sdk.templateview.listener;

public interface FocusCallbackRegistry {
    void addFocusCallback(FocusCallback callback);
    void removeFocusCallback(FocusCallback callback);
    void resetFocus();
}
