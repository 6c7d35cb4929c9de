/*
 * Builds the camera-switch report. Its Builder seeds act=switchcamera in the constructor, layers
 * the camera fields on top of the shared LiveParams keys, and wraps the filled map in build().
 */
package com.cyvenor.tv.live.report.params.event;

import com.cyvenor.tv.live.report.params.base.LiveParams;

import java.util.Map;

/**
 * 活动直播切换机位上报
 */
public class CameraSwitchReport extends LiveParams {

    protected CameraSwitchReport(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends LiveParams.Builder {

        public Builder() {
            fields.put("act", "switchcamera");
        }

        /**
         * These setters return this Builder type, but the inherited setters return
         * LiveParams.Builder, so once a shared setter is chained, neither the camera setters nor
         * build() can be reached without a cast; chain the camera setters first.
         */
        public Builder setCameraIndex(String cameraIndex) {
            fields.put("cameraindex", cameraIndex);
            return this;
        }

        public Builder setCameraId(String cameraId) {
            fields.put("cameraid", cameraId);
            return this;
        }

        public Builder setCameraName(String cameraName) {
            fields.put("cameraname", cameraName);
            return this;
        }

        public Builder setCameraType(String cameraType) {
            fields.put("cameratype", cameraType);
            return this;
        }

        public Builder setCameraNo(String cameraNo) {
            fields.put("camerano", cameraNo);
            return this;
        }

        public Builder setCameraUrl(String cameraUrl) {
            fields.put("cameraurl", cameraUrl);
            return this;
        }

        public Builder setCameraMode(String cameraMode) {
            fields.put("cameramode", cameraMode);
            return this;
        }

        public CameraSwitchReport build() {
            return new CameraSwitchReport(fields);
        }
    }
}
