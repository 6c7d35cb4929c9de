package com.cyvenor.tv.channel.report;

public class PageStayReporter {
}
