/*
 * Builds the terminal settings request parameters: the app version name and a fixed type value of
 * "3". It extends RequestParameter directly and never calls super, so these two keys are the only
 * ones added here.
 */
package com.cyvenor.tv.netconfig.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;

public class TerminalSettingsParams extends RequestParameter {

    private static final String VERSION = "version";
    private static final String TYPE = "type";
    private static final String TYPE_VALUE = "3";

    @Override
    public RequestParameter combineParams() {
        put(VERSION, ServerSideConfigs.getAppVerName());
        put(TYPE, TYPE_VALUE);
        return this;
    }
}
