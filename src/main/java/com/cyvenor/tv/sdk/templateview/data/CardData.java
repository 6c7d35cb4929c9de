/*
 * Extends DataSource with three integer settings for a card. The settings can be written but not
 * read through methods, so subclasses and classes in this package read the protected fields
 * directly.
 */
package com.cyvenor.tv.sdk.templateview.data;

/**
 * 卡片数据; 卡片标题即 {@link DataSource#getTitle()}
 */
public class CardData extends DataSource {
    protected int mShowType;
    protected int mPlayorder;
    protected int mCardType;

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    public void setPlayorder(int playorder) {
        this.mPlayorder = playorder;
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }
}
