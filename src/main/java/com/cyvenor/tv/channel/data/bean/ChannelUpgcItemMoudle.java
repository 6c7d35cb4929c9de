/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.cyvenor.tv.channel.data.bean;

public class ChannelUpgcItemMoudle {
}
