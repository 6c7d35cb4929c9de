/*
 * Looks up one model's entry in a JSON asset that maps model names to NewDeviceInfo and wraps the
 * result. An empty NewDeviceInfo is substituted when the model is empty, the asset is missing or
 * unparsable, or the name is absent. The configed flag records whether a real entry was found.
 * Each lookup re-reads and re-parses the whole asset, and nothing is cached.
 */
package com.cyvenor.tvos.middle.deviceinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 本地机型配置：assets 中的 {@value #CONFIG_ASSET}（机型名 -> {@link NewDeviceInfo}）。
 * 未配置的机型得到一份空的配置。
 */
public class LocalDeviceResource {

    private static final String TAG = LocalDeviceResource.class.getSimpleName();

    private static final String CONFIG_ASSET = "tvos_device_config.json";

    private final NewDeviceInfo deviceInfo;
    private final boolean configed;

    private LocalDeviceResource(NewDeviceInfo deviceInfo) {
        // The flag is taken before the placeholder is substituted, so a placeholder still reports
        // unconfigured.
        this.configed = deviceInfo != null;
        this.deviceInfo = deviceInfo != null ? deviceInfo : new NewDeviceInfo();
    }

    public static LocalDeviceResource getDeviceResourceInstance(Context context, String model) {
        NewDeviceInfo info = null;
        // A null or empty model skips reading the asset.
        if (!TextUtils.isEmpty(model)) {
            Map<String, NewDeviceInfo> models = readConfig(context);
            if (models != null) {
                // The lookup uses the exact key, so "abc" and "ABC" are different models.
                info = models.get(model);
            }
        }
        return new LocalDeviceResource(info);
    }

    private static Map<String, NewDeviceInfo> readConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1. For example, a 10000-byte asset
            // takes reads of 4096, 4096 and 1808.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded as UTF-8. A parse failure lands in the catch below and is
            // treated like a missing asset.
            return JSON.parseObject(out.toString("UTF-8"), new TypeReference<Map<String, NewDeviceInfo>>() {
            });
        } catch (Exception e) {
            Log.w(TAG, "no local device config: " + e);
            return null;
        } finally {
            // Close errors are ignored so they cannot replace the parsed result or the null
            // already chosen.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean isConfigedModel() {
        return configed;
    }

    /**
     * Never null: an unconfigured model gets the empty placeholder.
     */
    public NewDeviceInfo getDeviceInfoObj() {
        return deviceInfo;
    }
}
