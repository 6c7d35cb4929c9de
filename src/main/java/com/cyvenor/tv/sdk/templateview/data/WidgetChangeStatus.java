package com.cyvenor.tv.sdk.templateview.data;

/**
 * What changed in a template node since it was last laid out.
 */
public enum WidgetChangeStatus {
    NoChange, InitChange, ItemLayoutChange, CardLayoutChange, PageLayoutChange
}
