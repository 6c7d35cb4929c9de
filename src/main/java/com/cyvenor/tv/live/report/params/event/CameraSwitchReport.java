package com.cyvenor.tv.live.report.params.event;

public class CameraSwitchReport {
    public static class Builder {
    }
}
