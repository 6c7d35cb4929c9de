package com.cyvenor.tv.sdk.ad.parse.model;

import android.graphics.Rect;

/**
 * 浮层广告。An animated float ad shows its image cut into xPieceNum by yPieceNum frames.
 */
public class FloatAdModel extends NonVideoAdModel {
    private int width;
    private int height;
    private boolean anim;
    private int xPieceNum = 1;
    private int yPieceNum = 1;
    private boolean floatAdCloseEnable;
    private int floatAdRollTime;
    private Rect floatAdPos;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAnim(boolean anim, int xPieceNum, int yPieceNum) {
        this.anim = anim;
        this.xPieceNum = xPieceNum;
        this.yPieceNum = yPieceNum;
    }

    public boolean isAnim() {
        return anim;
    }

    public int getxPieceNum() {
        return xPieceNum;
    }

    public int getyPieceNum() {
        return yPieceNum;
    }

    /**
     * The images a rolling float ad shows in turn: the image URL holds them separated by commas.
     */
    public String[] getImgUrls() {
        return getImgUrl() == null ? null : getImgUrl().split(",");
    }

    /**
     * The second at which the ad hides: its show time plus its duration.
     */
    public int getHideTime() {
        int showTime = getBaseAd() == null ? 0 : getBaseAd().getTime();
        int duration = getBaseAdTab() == null ? 0 : getBaseAdTab().getDuration();
        return showTime + duration;
    }

    public boolean isFloatAdCloseEnable() {
        return floatAdCloseEnable;
    }

    public void setFloatAdCloseEnable(boolean floatAdCloseEnable) {
        this.floatAdCloseEnable = floatAdCloseEnable;
    }

    public int getFloatAdRollTime() {
        return floatAdRollTime;
    }

    public void setFloatAdRollTime(int floatAdRollTime) {
        this.floatAdRollTime = floatAdRollTime;
    }

    public Rect getFloatAdPos() {
        return floatAdPos;
    }

    public void setFloatAdPos(Rect floatAdPos) {
        this.floatAdPos = floatAdPos;
    }
}
