package com.cyvenor.tv.channel.report.data;

public class ReportItem {
}
