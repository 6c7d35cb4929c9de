/*
 * Builds display copies of discovered cast devices. Each copy gets the name resolved through
 * DeviceNameRules and keeps the device's IP, port and version.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceNameFormatter {
    public static List<RemoteDevice> normalizeDevices(List<RemoteDevice> devices) {
        // Returns null, not an empty list, for null or empty input or when no application context
        // is available. Null entries are skipped, so the result can be shorter than the input.
        if (devices == null || devices.size() <= 0 || AppContext.getContext() == null) {
            return null;
        }
        String unknownFormat = AppContext.getContext().getString(R.string.throw_screen_unknown_format);
        List<RemoteDevice> formattedDevices = new ArrayList<>();
        for (RemoteDevice device : devices) {
            if (device == null) {
                continue;
            }
            String deviceName = device.name;
            String deviceIp = device.ip;
            String ruleName = DeviceNameRules.resolveName(deviceName);
            // For a non-blank name with no matching rule, resolveName returns the name itself, so
            // this fallback mainly covers blank device names, which are shown as the device's IP
            // in the unknown-device format.
            if (StringUtils.isBlank(ruleName)) {
                ruleName = String.format(unknownFormat, deviceIp);
            }
            formattedDevices.add(new RemoteDevice(ruleName, deviceIp, device.port, device.version));
        }
        return formattedDevices;
    }
}
