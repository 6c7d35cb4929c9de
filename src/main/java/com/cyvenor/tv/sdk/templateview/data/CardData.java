package com.cyvenor.tv.sdk.templateview.data;

/**
 * 卡片数据; 卡片标题即 {@link DataSource#getTitle()}
 */
public class CardData extends DataSource {
}
