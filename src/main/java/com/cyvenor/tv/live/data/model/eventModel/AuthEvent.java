/*
 * Carries authorization results in mutable fields, with one of the two auth models filled
 * depending on the play mode, so receivers check which one is non-null before acting.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.LiveAuthModel;

/**
 * 鉴权完成, 轮播带 carouselAuthModel, 直播带 liveAuthModel
 */
public class AuthEvent {
    private CarouselAuthModel carouselAuthModel;
    private LiveAuthModel liveAuthModel;
    /**
     * A boolean the sender sets; it defaults to false, so an event that never sets it reads as not
     * being a quality change.
     */
    private boolean changeQuality;

    public CarouselAuthModel getCarouselAuthModel() {
        return carouselAuthModel;
    }

    public void setCarouselAuthModel(CarouselAuthModel carouselAuthModel) {
        this.carouselAuthModel = carouselAuthModel;
    }

    public LiveAuthModel getLiveAuthModel() {
        return liveAuthModel;
    }

    public void setLiveAuthModel(LiveAuthModel liveAuthModel) {
        this.liveAuthModel = liveAuthModel;
    }

    public boolean isChangeQuality() {
        return changeQuality;
    }

    public void setChangeQuality(boolean changeQuality) {
        this.changeQuality = changeQuality;
    }
}
