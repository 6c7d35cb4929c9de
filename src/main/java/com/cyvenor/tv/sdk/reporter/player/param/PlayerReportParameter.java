package com.cyvenor.tv.sdk.reporter.player.param;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the player report builders build: the base parameters, then the builder's fields in the
 * order they were set. The fields are copied, so later changes to the builder do not affect it.
 */
public class PlayerReportParameter extends BaseParams {
    private final Map<String, String> fields;

    public PlayerReportParameter(Map<String, String> fields) {
        this.fields = new LinkedHashMap<>(fields);
    }

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            put(field.getKey(), field.getValue());
        }
        return this;
    }
}
