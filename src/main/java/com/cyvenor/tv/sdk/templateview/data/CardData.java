package com.cyvenor.tv.sdk.templateview.data;

/**
 * 卡片数据: 卡片标题
 */
public class CardData extends DataSource {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
