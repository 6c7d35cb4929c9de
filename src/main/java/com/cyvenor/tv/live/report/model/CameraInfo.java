package com.cyvenor.tv.live.report.model;

/**
 * 机位切换上报信息
 */
public class CameraInfo {
    private String cameraId;
    private String newCameraId;
    private String cameraName;
    private String cameraType;
    private String cameraNo;
    private String cameraUrl;
    private String cameraMode;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getNewCameraId() {
        return newCameraId;
    }

    public void setNewCameraId(String newCameraId) {
        this.newCameraId = newCameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public String getCameraUrl() {
        return cameraUrl;
    }

    public void setCameraUrl(String cameraUrl) {
        this.cameraUrl = cameraUrl;
    }

    public String getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(String cameraMode) {
        this.cameraMode = cameraMode;
    }
}
