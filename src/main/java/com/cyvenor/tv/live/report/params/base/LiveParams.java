package com.cyvenor.tv.live.report.params.base;

public class LiveParams {
    public static class Builder {
    }
}
