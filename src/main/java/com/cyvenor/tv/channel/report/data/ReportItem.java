package com.cyvenor.tv.channel.report.data;

/**
 * An item that exposure and click reports can name.
 */
public interface ReportItem {
    String getName();
}
