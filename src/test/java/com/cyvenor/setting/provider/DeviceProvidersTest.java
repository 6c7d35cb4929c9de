package com.cyvenor.setting.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tvos.middle.databiz.DeviceInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The device and config providers other apps (and this app's own DeviceInfoManager) call with
 * "getdevice": values come from system properties and the local model config.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceProvidersTest {
    private static final Uri DEVICE = Uri.parse("content://com.cyvenor.os.provider");
    private static final Uri CONFIG = Uri.parse("content://com.cyvenor.os.config.provider");

    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowSystemProperties.override("ro.device.hw", "NunaiM1");
        ShadowSystemProperties.override("persist.sys.device.ethmac", "aa:bb:cc:dd:ee:01");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private String call(Uri uri, String key) {
        return resolver.call(uri, "getdevice", key, null).getString(key);
    }

    @Test
    public void deviceProviderAnswersEachKeyAndFeedsDeviceInfoManager() {
        assertEquals("NunaiM1", call(DEVICE, "device_model"));
        assertEquals("AA-BB-CC-DD-EE-01", call(DEVICE, "device_mac"));
        // the brand is the configured company of the model the provider itself reports
        assertEquals("MGTV", call(DEVICE, "device_brand"));
        // no ro.device.line: the provider's default line
        assertEquals("dev", call(DEVICE, "device_os_line"));
        // an unknown key or method leaves the caller's bundle empty
        assertNull(call(DEVICE, "device_policy"));
        assertEquals(0, resolver.call(DEVICE, "other", "device_model", null).size());

        DeviceInfoManager manager = DeviceInfoManager.getInstance(AppContext.getContext());
        assertEquals("NunaiM1", manager.getDeviceModel());
        // the policy number is a config key: asked of the config provider, not the device one
        assertEquals("1", manager.getDevicePolicyNumber());
        assertEquals("Nunai", manager.getDeviceJumpType(AppContext.getContext()));
    }

    @Test
    public void configProviderServesTheModelConfig() {
        assertEquals("Nunai", call(CONFIG, "device_jump_type"));
        assertEquals("MGTV", call(CONFIG, "device_channel_code"));
        assertEquals("1", call(CONFIG, "device_policy"));
        assertEquals("true", call(CONFIG, "is_configed_device"));
        assertEquals("NunaiM1", call(CONFIG, "json_config_model"));
        Bundle sort = new Bundle();
        sort.putInt("strategy", 2);
        assertEquals("00", resolver.call(CONFIG, "getdevice", "app_sort", sort).getString("app_sort"));
        // anything else goes to ContentProvider.call, which answers null
        assertNull(resolver.call(CONFIG, "getdevice", "device_model", null));
    }
}
