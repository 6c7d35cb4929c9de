/*
 * Gathers hardware and system facts about the device from Build constants, MediaCodecList, files
 * under /proc and /sys, StatFs and the WindowManager, and hashes a selection of them into a device
 * id. The getters are public and overridable. getDeviceId, getDashedMacAddress and
 * getCompactMacAddress reach them through virtual calls, so a subclass that replaces getModel or
 * getMacAddress also changes the derived strings and the id. No state is kept between calls, and
 * the file readers catch read errors and return an empty or zero-sized result instead of throwing.
 */
package com.cyvenor.tv.base.core.device;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.Md5Utils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.MacAddressUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoFetcher {

    private static final String TAG                       = "DeviceInfoFetcher";
    /**
     * Key of the back-garden switch, used both as a system property name and as a key inside the
     * config named by MGTV_BASE_CONFIG_FILENAME; ManagerDeviceInfoFetcher reads both.
     */
    protected static final String NUNAIOS_BACK_GARDEN     = "mgtv.nunaios.back_garden";
    protected static final String MGTV_BASE_CONFIG_FILENAME = "mgtv";

    private static final UUID   uuid                      = new UUID(-1301668207276963122L,
                                                                    -6645017420763422227L);

    /* ======================================== Build ======================================== */

    public String getBuildId() {
        return Build.ID;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * Returns the value after the first 'Hardware :' line of /proc/cpuinfo, so the line 'Hardware
     * : abc1' gives 'abc1'. The result is an empty string when no line matches or reading fails,
     * and it keeps any trailing spaces because the group runs to the end of the line.
     */
    public String getCpuHardware() {
        String hardWare = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/cpuinfo")), 1000);
            String pattern = "Hardware\\s+\\:\\s*(.*)";
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(line);
                if (m.find()) {
                    hardWare = m.group(1);
                    break;
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(br);
        }
        return hardWare;
    }

    /**
     * Returns the name of the first AVC decoder followed by the first HEVC decoder, comma-joined
     * as in 'decA,decB', or a single name when only one type has a decoder. It is empty when
     * neither is found, and 'unknown' below API 16, where MediaCodecList does not exist.
     */
    public String getVideoCodecs() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return "unknown";
        }
        StringBuilder sb = new StringBuilder();
        MediaCodecInfo codecInfo = findCodecInfo("video/avc");
        if ((codecInfo != null) && (!StringUtils.isEmpty(codecInfo.getName()))) {
            sb.append(codecInfo.getName());
        }
        codecInfo = findCodecInfo("video/hevc");
        if ((codecInfo != null) && (!StringUtils.isEmpty(codecInfo.getName()))) {
            // The separator is added only after an AVC name, so a lone HEVC decoder gets no
            // leading comma.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(codecInfo.getName());
        }
        return sb.toString();
    }

    /**
     * Walks MediaCodecList in its own order and returns the first decoder whose supported types
     * include mimeType, compared ignoring case; encoders are skipped. Returns null for an empty
     * mimeType, below API 16, or when no decoder matches.
     */
    public MediaCodecInfo findCodecInfo(String mimeType) {
        MediaCodecInfo codecInfo = null;
        if (StringUtils.isEmpty(mimeType)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
            return codecInfo;
        }
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if ((info != null) && (!info.isEncoder())) {
                String[] types = info.getSupportedTypes();
                if ((types != null) && (types.length > 0)) {
                    for (String type : types) {
                        if ((!StringUtils.isEmpty(type)) && (type.equalsIgnoreCase(mimeType))) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists the distinct positive profile constants that the matching decoder reports for
     * mimeType, comma-separated. For example, levels carrying profiles 1, 1 and 8 give '1,8', in
     * HashSet iteration order, which is not sorted by contract. Any failure, including a Throwable
     * from the codec APIs, gives an empty string.
     */
    public String getCodecProfiles(String mimeType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return "";
        }

        if (StringUtils.isEmpty(mimeType)) {
            return "";
        }
        try {
            MediaCodecInfo codecInfo = findCodecInfo(mimeType);
            if (codecInfo == null) {
                return "";
            }

            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(
                    mimeType);
            if (capabilities == null) {
                return "";
            }
            MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
            if ((profileLevels == null) || (profileLevels.length <= 0)) {
                return "";
            }
            // profileLevels has one entry per profile and level pair, so the same profile can
            // repeat; the set keeps each profile once.
            Set<Integer> profileSet = new HashSet<Integer>();
            for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
                if ((profileLevel != null) && (profileLevel.profile > 0)) {
                    profileSet.add(profileLevel.profile);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Integer profileInt : profileSet) {
                sb.append(profileInt).append(",");
            }
            // Drops the trailing comma; the length check covers the case where every profile was
            // filtered out.
            if (sb.length() > 0) {
                CharSequence csq = sb.subSequence(0, sb.length() - 1);
                return csq.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * get sdk version
     * 
     * @return Build.VERSION.SDK_INT
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /* ======================================== MacAddresses ======================================== */

    public String getDashedMacAddress() {
        // Reformats the result of getMacAddress with dashes and in upper case, so
        // 'aa:bb:cc:dd:ee:ff' becomes 'AA-BB-CC-DD-EE-FF'. An empty address passes through
        // unchanged.
        String macAddress = getMacAddress();
        if (!StringUtils.isEmpty(macAddress)) {
            if (macAddress.contains(":")) {
                macAddress = macAddress.replaceAll(":", "-");
            }
            macAddress = macAddress.toUpperCase(Locale.getDefault());
        }
        return macAddress;
    }

    /**
     * Same as the dashed form, but with the colons removed entirely, giving 'AABBCCDDEEFF'.
     */
    public String getCompactMacAddress() {
        String macAddress = getMacAddress();
        if (!StringUtils.isEmpty(macAddress)) {
            if (macAddress.contains(":")) {
                macAddress = macAddress.replaceAll(":", "");
            }
            macAddress = macAddress.toUpperCase(Locale.getDefault());
        }
        return macAddress;
    }

    /**
     * Tries five sources in order: eth0 and wlan0 from sysfs, then MacAddressUtils for ethernet,
     * Wi-Fi and Bluetooth. It takes the first that is non-empty and not the all-zero address,
     * upper-cased and trimmed. If every source fails, the raw Bluetooth value is returned, which
     * may be empty or all zeros.
     */
    public String getMacAddress() {
        String macAddress = "";
        String macSerial = readLastLine("/sys/class/net/eth0/address");
        if ((!StringUtils.isEmpty(macSerial)) && (!macSerial.equals("00:00:00:00:00:00"))) {
            macAddress = normalizeMacAddress(macSerial);
        } else {
            macSerial = readLastLine("/sys/class/net/wlan0/address");
            if ((StringUtils.isEmpty(macSerial)) || (macSerial.equals("00:00:00:00:00:00"))) {
                macSerial = MacAddressUtils.getEthernetMac();
                if ((StringUtils.isEmpty(macSerial)) || (macSerial.equals("00:00:00:00:00:00"))) {
                    macSerial = MacAddressUtils.getWifiMac();
                    if ((StringUtils.isEmpty(macSerial)) || (macSerial.equals("00:00:00:00:00:00"))) {
                        macSerial = MacAddressUtils.getBluetoothMac();
                        // the last fallback is returned as is when it is not usable
                        macAddress = macSerial;
                        if (!StringUtils.isEmpty(macSerial) && !macSerial.equals("00:00:00:00:00:00")) {
                            macAddress = normalizeMacAddress(macSerial);
                        }
                    } else {
                        macAddress = normalizeMacAddress(macSerial);
                    }
                } else {
                    macAddress = normalizeMacAddress(macSerial);
                }
            } else {
                macAddress = normalizeMacAddress(macSerial);
            }
        }
        return macAddress;
    }

    /**
     * Upper-cases with the default locale and trims; empty input is returned as given.
     */
    private String normalizeMacAddress(String macAddress) {
        if (!StringUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.getDefault()).trim();
        }
        return macAddress;
    }

    /**
     * Returns the last line of the file; an empty file, or a read error (which is logged), gives
     * an empty string.
     */
    private String readLastLine(String filename) {
        BufferedReader reader = null;
        FileReader fr = null;
        String line = "";
        try {
            fr = new FileReader(filename);
            reader = new BufferedReader(fr, 8 * 1024);
            line = "";

            String sLine;
            while ((sLine = reader.readLine()) != null) {
                line = sLine;
            }
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
        } finally {
            IoUtils.close(reader);
            IoUtils.close(fr);
        }
        return line;
    }

    /* ======================================== FingerPrint ======================================== */

    public String getDeviceId() {
        // Appends each valid part followed by '_', removes the final '_', logs the joined text and
        // passes it to Md5Utils.getMd5. For example, if only product 'p1' and model 'm1' were
        // valid, the builder holds 'p1_m1_', which becomes 'p1_m1' before hashing. The memory and
        // storage sizes enter as formatted text, so any change in that formatting changes the id.
        StringBuilder sbMerge = new StringBuilder();
        // device Id
        appendIfValid(sbMerge, getProduct());
        appendIfValid(sbMerge, Build.DEVICE);
        appendIfValid(sbMerge, Build.BOARD);
        appendIfValid(sbMerge, Build.CPU_ABI);
        appendIfValid(sbMerge, getModel());
        appendIfValid(sbMerge, Build.SERIAL);
        appendIfValid(sbMerge, getMemorySize());
        appendIfValid(sbMerge, getDataStorageSize());
        appendIfValid(sbMerge, getDashedMacAddress());
        sbMerge.deleteCharAt(sbMerge.length() - 1);
        Logger.i(TAG, "originDeviceId:" + sbMerge.toString());
        String deviceId = Md5Utils.getMd5(sbMerge.toString());
        Logger.i(TAG, "encodeDeviceId:" + deviceId);
        return deviceId;
    }

    /**
     * Skips values that isValidValue rejects, so missing fields leave no empty '_' segment.
     */
    private static void appendIfValid(StringBuilder sb, String value) {
        if (DeviceInfoFetcher.isValidValue(value)) {
            sb.append(value).append("_");
        }
    }

    /**
     * Rejects empty values and the text 'Unknown' in any letter case, which also matches
     * Build.UNKNOWN.
     */
    public static boolean isValidValue(String value) {
        return !StringUtils.isEmpty(value) && !"Unknown".equalsIgnoreCase(value);
    }

    /**
     * Reads the first line of /proc/meminfo, splits it on whitespace and takes the second token as
     * kilobytes. For example, 'MemTotal: 2048000 kB' splits into three tokens and gives 2048000 ×
     * 1024 bytes, which Formatter.formatFileSize turns into readable text. Any failure leaves the
     * total at 0, which is still formatted and returned.
     */
    public String getMemorySize() {
        long total = 0;
        final String path = "/proc/meminfo";
        BufferedReader reader = null;
        FileReader fr = null;
        try {
            fr = new FileReader(path);
            reader = new BufferedReader(fr, 1024 * 8);
            String memInfo = reader.readLine();
            String[] arrayOfString = memInfo.split("\\s+");
            for (String s : arrayOfString) {
                Logger.d(TAG, s + "\t");
            }
            total = Long.valueOf(arrayOfString[1]) * 1024;
        } catch (Exception ex) {ex.printStackTrace();
        } finally {
            IoUtils.close(reader);
            IoUtils.close(fr);
        }
        return Formatter.formatFileSize(AppContext.getContext(), total);
    }

    /**
     * From API 17, getRealMetrics reports the full display size including system decorations;
     * older releases fall back to getMetrics, which can be smaller.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * @return "nunaios.back_garden" 开关, 默认 "0"
     */
    public String getBackGardenFlag() {
        return "0";
    }

    /**
     * Returns the total size of the data partition as block count × block size, computed in long
     * and then formatted; the result is an empty string when the directory is missing.
     */
    public String getDataStorageSize() {
        File path = Environment.getDataDirectory();
        if ((path == null) || (!path.exists())) {
            return "";
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();

        return Formatter.formatFileSize(AppContext.getContext(), blockCount * blockSize);
    }

    /**
     * Base defaults are an empty OS version, policy number '200', Build.BRAND and false for the
     * DHT check; ManagerDeviceInfoFetcher replaces each one with a DeviceInfoManager lookup.
     */
    public String getOsVersion(Context context) {
        return "";
    }

    public String getPolicyNumber(Context context) {
        return "200";
    }

    public String getBrand(Context context) {
        return Build.BRAND;
    }

    public Boolean isDhtPlatform(Context context) {
        return false;
    }
}
