/*
 * Device capability report. After the shared base fields it adds a fixed bid, act "on", decoder,
 * chip, SDK-level, CPU and HEVC-support values read from SystemUtil, and the tamp string given to
 * the constructor.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

public class DeviceParams extends BaseParams {

    private static final String FIELD_BID = "bid";
    private static final String FIELD_ACT = "act";
    private static final String FIELD_DCTP = "dctp";
    private static final String FIELD_CHIP = "chip";
    private static final String FIELD_SDK_VER = "sdkver";
    private static final String FIELD_TAMP = "tamp";
    private static final String FIELD_CPU = "cpu";
    private static final String FIELD_PROFILE = "profile";

    private static final String VALUE_BID = "3.1.32";
    private static final String VALUE_ACT = "on";

    private String tamp;

    public DeviceParams(String tamp) {
        this.tamp = tamp;
    }

    @Override
    public RequestParameter combineParams() {
        // No key below repeats a BaseParams key, so the base call only adds fields. tamp is put
        // unfiltered, exactly as passed in.
        super.combineParams();

        put(FIELD_BID, VALUE_BID);
        put(FIELD_ACT, VALUE_ACT);
        put(FIELD_DCTP, SystemUtil.getDecoderType());
        put(FIELD_CHIP, SystemUtil.getChipType());
        put(FIELD_SDK_VER, SystemUtil.getAndroidSdkVersion());
        put(FIELD_CPU, SystemUtil.getCpuApi());
        put(FIELD_PROFILE, SystemUtil.getHevcSupport());
        put(FIELD_TAMP, tamp);

        return this;
    }
}
