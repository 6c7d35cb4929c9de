/*
 * Enum of two data source kinds: SELF and MGTVSDK.
 */
package com.cyvenor.tv.vod.loft.data;

public enum DataSourceType {
    SELF,
    MGTVSDK
}
