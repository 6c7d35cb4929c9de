package com.cyvenor.tv.live.report.params.event;

public class CarouselVvReport {
    public static class Builder {
    }
}
