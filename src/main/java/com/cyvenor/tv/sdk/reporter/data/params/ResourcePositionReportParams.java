/*
 * Holds one resource-position stay report and writes it into the request. The nested Builder
 * collects seven values, build() copies them into a new instance, and combineParams() writes the
 * base parameters, then a fixed act value, then the seven fields. The order of the puts in
 * combineParams() is the order the fields are written, whatever order the Builder setters were
 * called in.
 */
package com.cyvenor.tv.sdk.reporter.data.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

/**
 * Page-duration report of a resource position: which position (and its name id) was shown, for
 * how long, and whether it had the focus. The base fields come first.
 */
public class ResourcePositionReportParams extends BaseParams {
    /**
     * Request keys. Each one is used by exactly one put in combineParams(), so editing a constant
     * renames that field for every report of this class.
     */
    private static final String FIELD_ACT = "act";
    private static final String FIELD_DEVICE_ID = "deviceid";
    private static final String FIELD_AGGREGATE_CODE = "aggcode";
    private static final String FIELD_AREA_CODE = "areacode";
    private static final String FIELD_POSITION_ID = "posid";
    private static final String FIELD_POSITION_NAME_ID = "posnameid";
    private static final String FIELD_DURATION = "duration";
    private static final String FIELD_FOCUS_STATE = "focus";
    /**
     * Written as act on every report of this class; no setter or Builder method can change it.
     */
    private static final String VALUE_ACT = "rpstay";

    /**
     * Only Builder.build() fills these. An instance made with the implicit public constructor
     * keeps all seven as null, and combineParams() still passes them to put.
     */
    private String deviceId;
    private String aggregateCode;
    private String areaCode;
    private String positionId;
    private String positionNameId;
    private String duration;
    private String focusState;

    @Override
    public RequestParameter combineParams() {
        // Runs first so the base parameters precede act and the report fields; moving it below the
        // puts would put them after the report fields instead.
        super.combineParams();
        put(FIELD_ACT, VALUE_ACT);
        put(FIELD_DEVICE_ID, deviceId);
        put(FIELD_AGGREGATE_CODE, aggregateCode);
        put(FIELD_AREA_CODE, areaCode);
        put(FIELD_POSITION_ID, positionId);
        put(FIELD_POSITION_NAME_ID, positionNameId);
        put(FIELD_DURATION, duration);
        put(FIELD_FOCUS_STATE, focusState);
        return this;
    }

    /**
     * Mutable collector that can be reused. Each build() returns a new instance holding the values
     * set so far, so setter calls made afterwards leave instances already built unchanged.
     */
    public static class Builder {
        private String deviceId;
        private String aggregateCode;
        private String areaCode;
        private String positionId;
        private String positionNameId;
        private String duration;
        private String focusState;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAggregateCode(String aggregateCode) {
            this.aggregateCode = aggregateCode;
            return this;
        }

        public Builder setAreaCode(String areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setPositionNameId(String positionNameId) {
            this.positionNameId = positionNameId;
            return this;
        }

        public Builder setDuration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder setFocusState(String focusState) {
            this.focusState = focusState;
            return this;
        }

        /**
         * The nested class may assign the private fields directly; any value never set is copied
         * as null.
         */
        public ResourcePositionReportParams build() {
            ResourcePositionReportParams params = new ResourcePositionReportParams();
            params.deviceId = deviceId;
            params.aggregateCode = aggregateCode;
            params.areaCode = areaCode;
            params.positionId = positionId;
            params.positionNameId = positionNameId;
            params.duration = duration;
            params.focusState = focusState;
            return params;
        }
    }
}
