/*
 * Holds the activity, source and camera ids from before and after a switch, plus descriptive
 * camera fields. The before and after ids are written through setters. The name, type, number, url
 * and mode fields are exposed through getters whose names line up with the cameraname, cameratype,
 * camerano, cameraurl and cameramode setters of CameraSwitchReport.Builder.
 */
package com.cyvenor.tv.live.report.model;

/**
 * 机位切换上报信息: 切换前后的活动、片源与机位
 */
public class CameraInfo {
    private String activityId;
    private String newActivityId;
    private String sourceId;
    private String newSourceId;
    private String cameraId;
    private String newCameraId;
    private String cameraName;
    private String cameraType;
    private String cameraNo;
    private String cameraUrl;
    private String cameraMode;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setNewActivityId(String newActivityId) {
        this.newActivityId = newActivityId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setNewSourceId(String newSourceId) {
        this.newSourceId = newSourceId;
    }

    /**
     * cameraId is the only one of the ids with a getter, so it is the one id that code outside
     * this class can read back.
     */
    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setNewCameraId(String newCameraId) {
        this.newCameraId = newCameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraType() {
        return cameraType;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public String getCameraUrl() {
        return cameraUrl;
    }

    public String getCameraMode() {
        return cameraMode;
    }
}
