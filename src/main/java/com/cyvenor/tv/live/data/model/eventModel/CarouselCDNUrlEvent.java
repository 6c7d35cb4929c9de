/*
 * Carries a carousel play-info model, an int duration and a type tag, so one event class covers
 * first, next and end-of-list cases. The fields are mutable and default to null, zero and null.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.CarouselPlayInfoModel;

/**
 * 轮播真实播放地址
 */
public class CarouselCDNUrlEvent {
    private CarouselPlayInfoModel data;
    private int currentDuration;
    private CarouselEventType carouselEventType;

    public CarouselPlayInfoModel getData() {
        return data;
    }

    public void setData(CarouselPlayInfoModel data) {
        this.data = data;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public CarouselEventType getCarouselEventType() {
        return carouselEventType;
    }

    public void setCarouselEventType(CarouselEventType carouselEventType) {
        this.carouselEventType = carouselEventType;
    }

    /**
     * 第一个地址, 下一个地址, 列表结束
     */
    public enum CarouselEventType {
        /**
         * TYPE_FININSH keeps its spelling, and renaming the constant breaks every switch or
         * comparison that refers to it.
         */
        TYPE_PLAY_FIRST, TYPE_PLAY_NEXT, TYPE_FININSH
    }
}
