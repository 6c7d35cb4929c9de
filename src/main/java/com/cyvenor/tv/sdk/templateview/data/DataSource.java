package com.cyvenor.tv.sdk.templateview.data;

/**
 * Data a template node shows: {@link ItemData} for an item, {@link CardData} for a card.
 */
public class DataSource {
}
