package com.cyvenor.tv.live.report.params.event;

public class LiveReportBuilder {
    public static class Builder {
    }
}
