package com.cyvenor.tv.sdk.templateview.data;

/**
 * Data a template node shows: {@link ItemData} for an item, {@link CardData} for a card. Every
 * kind has a title and an image.
 */
public class DataSource {
    protected String mTitle;
    protected String mImage;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }
}
