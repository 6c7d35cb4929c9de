/*
 * Lists the layout shapes an item can have; ItemData.setItemType picks default width and height
 * from it.
 */
package com.cyvenor.tv.sdk.templateview.item2;

/**
 * Item type
 * 
 * */
public enum ItemType {
    /** Portrait */
    PORTRAIT("portrait"),
    /** Landscape */
    LANDSCAPE("landscape"),
    /** None */
    NONE("none");

    private String label;

    ItemType(String label) {
        setLabel(label);
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
