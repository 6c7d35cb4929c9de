/*
 * Takes the device model from the devmodel entry of /data/devinfo.txt, falling back to Build.MODEL
 * when the file or the entry is absent.
 */
package com.cyvenor.tv.base.core.device;

import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileDeviceInfoFetcher extends DeviceInfoFetcher {

    /**
     * Caches the model once it is found; while it stays empty, each getModel call reads the file
     * again.
     */
    private String deviceModel;

    @Override
    public String getModel() {
        if (StringUtils.isEmpty(deviceModel)) {
            File file = new File("/data/devinfo.txt");
            if (file.exists() && file.canRead()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    if (reader.ready()) {
                        String inputString;
                        while ((inputString = reader.readLine()) != null) {
                            inputString = inputString.trim();
                            // The first trimmed line that starts with devmodel and contains '='
                            // wins. The value is everything after the first '=' and is not
                            // trimmed, so 'devmodel = X1' yields ' X1'.
                            if (inputString.startsWith("devmodel") && inputString.contains("=")) {
                                deviceModel =
                                        inputString.substring(inputString.indexOf("=") + 1);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.close(reader);
                }
            }
        }
        return StringUtils.isEmpty(deviceModel) ? super.getModel() : deviceModel;
    }
}
