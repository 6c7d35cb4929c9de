/*
 * Concrete configuration provider. onCreate first resolves the device model name by calling a
 * content provider at the com.cyvenor.os.provider authority, and falls back to
 * MiddleDeviceUtils.getHwName. It then loads the NewDeviceInfo for that model into a static field.
 * Most getters return the matching field of that object. The OS business version and the JSON
 * config model are cached in static strings once they are non-empty, while the app business
 * version and the configured-device flag are computed again on every call.
 */
package com.cyvenor.setting.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.tvos.middle.deviceinfo.LocalDeviceResource;
import com.cyvenor.tvos.middle.deviceinfo.NewDeviceInfo;
import com.cyvenor.tvos.middle.utils.MiddleDeviceUtils;

public class MGTVConfigInfoProvider extends MGTVConfigInfoAbstractContentProvider {

    private final String logTag = MGTVConfigInfoProvider.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and replaced on each onCreate. Getters that read
     * it fall back to an empty string when it is null.
     */
    private static NewDeviceInfo deviceInfo;

    private static String policyNumberCache = "";
    private static String tvosNameCache = "";
    private static String osBusinessVersionCache = "";
    private static String appBusinessVersionCache = "";
    private static String chipCompanyNumberCache = "";
    private static String chipTypeNumberCache = "";
    private static String deviceModelCache = "";
    private static String companyCache = "";
    private static String jumpTypeCache = "";
    /**
     * Per-instance model name set in onCreate; getJsonConfigModel and isConfigedDevice both depend
     * on it, so they assume onCreate has already run.
     */
    private String hwName = "";

    @Override
    public boolean onCreate() {
        // readDeviceModel can return null when the reply lacks the key; TextUtils.isEmpty treats
        // null as empty, so both cases take the fallback.
        hwName = readDeviceModel(getContext());
        if(TextUtils.isEmpty(hwName)){ //没有从setting中获取到机型。
            Log.e(logTag, "Get device name fail");
            hwName = MiddleDeviceUtils.getHwName();
        }

        LocalDeviceResource mrm = LocalDeviceResource.getDeviceResourceInstance(getContext(), hwName);
        deviceInfo = mrm.getDeviceInfoObj();

        // The base onCreate only logs and returns false.
        return super.onCreate();
    }

    @Override
    public String getPolicyNumber() {
        // While this cache is empty, the value comes from deviceInfo on every call and is not
        // stored; the same pattern holds for the other deviceInfo-backed getters.
        if(!TextUtils.isEmpty(policyNumberCache)){
            return policyNumberCache;
        }

        if(deviceInfo != null){
            return deviceInfo.getPolicy_number();
        }

        return policyNumberCache;
    }

    @Override
    public String getOsName() {
        if(!TextUtils.isEmpty(tvosNameCache)){
            return tvosNameCache;
        }

        if(deviceInfo != null){
            return deviceInfo.getTvos_name();
        }

        return tvosNameCache;
    }

    @Override
    public String getOsBusinessVersion() {
        if(!TextUtils.isEmpty(osBusinessVersionCache)){
            return osBusinessVersionCache;
        }

        // Stored only after the first call; if the utility returns an empty string, the next call
        // computes it again.
        osBusinessVersionCache = MiddleDeviceUtils.getMgtvOSBusinessVersion(getContext());
        return osBusinessVersionCache;
    }

    @Override
    public String getAppBusinessVersion(final String packageName, final boolean isDebug) {
        Log.i("MGTVDeviceInfoProvider", "packageName:" + packageName);
        // Overwritten on every call because the result depends on the package and the debug flag
        // sent by each caller.
        appBusinessVersionCache = MiddleDeviceUtils.getMgtvAppVersionName(
                getContext(), packageName, isDebug);
        return appBusinessVersionCache;
    }

    @Override
    public String getChipCompanyNumber() {
        if(!TextUtils.isEmpty(chipCompanyNumberCache)){
            return chipCompanyNumberCache;
        }

        if(deviceInfo != null){
            return deviceInfo.getChip_company_number();
        }

        return chipCompanyNumberCache;
    }

    @Override
    public String getChipTypeNumber() {
        if(!TextUtils.isEmpty(chipTypeNumberCache)){
            return chipTypeNumberCache;
        }

        if(deviceInfo != null){
            return deviceInfo.getChip_type_number();
        }

        return chipTypeNumberCache;
    }

    @Override
    public String getJsonConfigModel() {
        if(!TextUtils.isEmpty(deviceModelCache)){
            return deviceModelCache;
        }

        // Caches hwName before the special case, so any later call returns this value directly
        // unless it is empty.
        deviceModelCache = hwName;

        // Only for model "55MZ1", and only when the barcode property is set, the result becomes
        // the first two barcode characters followed by the skytype property; for example, barcode
        // "XY…" and skytype "S" give "XYS". substring requires a barcode of at least two
        // characters.
        if(!TextUtils.isEmpty(deviceModelCache) && "55MZ1".equals(deviceModelCache)){
            String result = MiddleDeviceUtils.getSystemProp("third.get.barcode", "");
            if(!TextUtils.isEmpty(result)){
                String tem = result.substring(0, 2);
                tem += MiddleDeviceUtils.getSystemProp("ro.build.skytype", "");
                deviceModelCache = tem;
                Log.i(logTag, "getDeviceModel:hwName = " + deviceModelCache);
                return deviceModelCache;
            }
        }

        return deviceModelCache;
    }

    /**
     *  通过 content provider 获取机型, 失败时返回空字符串.
     * */
    public String readDeviceModel(final Context context){
        // A missing provider surfaces as IllegalArgumentException, and a null reply Bundle
        // surfaces as NullPointerException at getString. Every caught case returns an empty
        // string, so onCreate falls back to getHwName.
        try {
            Uri uri = Uri.parse("content://com.cyvenor.os.provider");
            // Uses the same method and key strings that AbstractContentProvider.call answers with
            // the model name.
            Bundle result = context.getContentResolver().call(uri,"getdevice","device_model", null);
            Log.i(logTag,"device_model:"+result.getString("device_model"));
            return result.getString("device_model");
        }catch (NullPointerException e){
            Log.e(logTag,"NullPointerException:"+e.toString());
        }catch (IllegalArgumentException e){
            Log.e(logTag,"IllegalArgumentException:"+e.toString());
        }catch (SecurityException e){
            Log.e(logTag,"SecurityException:"+e.toString());
        }

        return "";
    }

    @Override
    public String isConfigedDevice(){
        // Builds the resource for hwName on every call. The answer is the string "true" or "false"
        // because call stores every value with putString.
        LocalDeviceResource mrm = LocalDeviceResource.getDeviceResourceInstance(getContext(), hwName);

        if (mrm.isConfigedModel()) {
            return "true";
        }

        return "false";
    }

    @Override
    public String getChannelCode() {
        if(!TextUtils.isEmpty(companyCache)){
            return companyCache;
        }

        if(deviceInfo != null){
            return deviceInfo.getCompany();
        }

        return companyCache;
    }

    @Override
    public String getAppSort(int strategy) {
        // Ignores strategy and always answers "00".
        return "00";
    }

    @Override
    public String getJumpType() {
        if(!TextUtils.isEmpty(jumpTypeCache)){
            return jumpTypeCache;
        }

        if(deviceInfo != null){
            return deviceInfo.getJump_type();
        }

        return jumpTypeCache;
    }
}
