/*
 * Chooses the IDeviceAdapter implementation for the running device. createDeviceAdapter reads the
 * brand, model, chip model and jump type from DeviceInfoManager and wraps them in a DeviceInfo. It
 * dispatches first on the jump type, then for three jump types also on the chip model, the brand
 * or the model. The DeviceInfoDef constants are the strings those switches compare against. Any
 * device with an empty value or an unlisted jump type gets AndroidJumpAdapter, and every path
 * builds a new adapter, so the method never returns null.
 */
package com.cyvenor.tvos.middle.deviceadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.tvos.middle.databiz.DeviceInfoManager;
import com.cyvenor.tvos.middle.deviceadapter.api.IDeviceAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.Android2JumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.Android3JumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.AndroidJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.BenqJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.CVTEJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.DZJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.DZSuperJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.FZSuperJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.GMSYCNCSuperJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.GMSYSuperJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.HKJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.HaoWenJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.LCJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.MgTvJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.NunaiJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.PandaCVTEJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.SYObleeJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.SumaJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.Universal1JumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.V960JumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.YP2JumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.YP3JumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.impl.YPJumpAdapter;

public class DeviceAdapterFactory {
    private static String TAG = DeviceAdapterFactory.class.getSimpleName();

    /**
     * Builds a new adapter on each call and caches nothing, so repeated calls give distinct
     * instances and query DeviceInfoManager again each time.
     */
    public static IDeviceAdapter createDeviceAdapter(Context context) {
        // The brand is held as branch from here on and compared only with DeviceBranchDef values
        // in the CVTE case.
        String branch = DeviceInfoManager.getInstance(context).getDeviceBrand();
        String model = DeviceInfoManager.getInstance(context).getDeviceModel();
        String chipModel = DeviceInfoManager.getInstance(context).getChipModel();
        // The jump type is the primary selector; the other three values only refine the choice for
        // Nunai, CVTE and DZ.
        String jumpType = DeviceInfoManager.getInstance(context).getDeviceJumpType(context);

        DeviceInfo deviceInfo = new DeviceInfo(branch, model, chipModel, jumpType);

        // Logs all four inputs through DeviceInfo.toString, which shows the values that drove the
        // choice of adapter.
        Log.i(TAG, "createDeviceAdapter:" + deviceInfo);

        // All four values must be non-empty, so the nested switches never see null, which a String
        // switch would throw on. A device with a known jump type but an empty chip model, for
        // example, still falls back to AndroidJumpAdapter.
        if (deviceInfo.isValid()) {
            // A String switch matches with equals, so matching is exact and case-sensitive: "cvte"
            // or "CVTE " matches no case and ends at the fallback.
            switch (deviceInfo.getJumpType()) {
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_NUNAI:
                    // Example: jump type "Nunai" with chip "T920L" gives V960JumpAdapter, while
                    // chip "T960X" fails the exact match and gives NunaiJumpAdapter.
                    switch (deviceInfo.getChipModel()) {
                        case DeviceInfoDef.DeviceChipModelDef.CHIP_MODEL_T960:
                        case DeviceInfoDef.DeviceChipModelDef.CHIP_MODEL_T920L:
                            return new V960JumpAdapter(context);
                        default:
                            return new NunaiJumpAdapter(context);
                    }

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_CVTE:
                    // Four brand values share SYObleeJumpAdapter; any other brand under CVTE, such
                    // as "MK", gets CVTEJumpAdapter.
                    switch (deviceInfo.getBranch()) {
                        case DeviceInfoDef.DeviceBranchDef.DEVICE_BRANCH_SY:
                        case DeviceInfoDef.DeviceBranchDef.DEVICE_BRANCH_Obolee:
                        case DeviceInfoDef.DeviceBranchDef.DEVICE_BRANCH_GUOMEI:
                        case DeviceInfoDef.DeviceBranchDef.DEVICE_BRANCH_IMGO:
                            return new SYObleeJumpAdapter(context);
                        default:
                            return new CVTEJumpAdapter(context);
                    }

                // The explicit Android case yields the same adapter type as the fallback at the
                // end.
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_ANDROID:
                    return new AndroidJumpAdapter(context);
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_ANDROID_2:
                    return new Android2JumpAdapter(context);
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_ANDROID_3:
                    return new Android3JumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_SUMA:
                    return new SumaJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_BENQ:
                    return new BenqJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_YP:
                    return new YPJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_YP_2:
                    return new YP2JumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_YP_3:
                    return new YP3JumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_DZ:
                    // This is the only case that passes data beyond the context: the matched model
                    // string goes to DZSuperJumpAdapter, so it always receives one of the two
                    // listed model values.
                    switch (deviceInfo.getModel()) {
                        case DeviceInfoDef.DeviceModelDef.DEVICE_MODEL_TOSHIBA_MS638:
                        case DeviceInfoDef.DeviceModelDef.DEVICE_MODEL_TOSHIBA_RT2969:
                            return new DZSuperJumpAdapter(context, deviceInfo.getModel());
                        default:
                            return new DZJumpAdapter(context);
                    }

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_LC:
                    return new LCJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_GMSY_SUPER:
                    return new GMSYSuperJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_GMSY_CNC_SUPER:
                    return new GMSYCNCSuperJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_FZ_SUPER:
                    return new FZSuperJumpAdapter(context);
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_HAOWEN:
                    return new HaoWenJumpAdapter(context);

                // "GENERAL" is also the value of DEVICE_BRANCH_GENERAL, but this case compares
                // only the jump type.
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_GENERAL:
                    return new Universal1JumpAdapter(context);

                // Matched on the constant's value, not its name, so the jump type the device
                // reports must equal that string.
                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_HK:
                    return new HKJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_MGTV:
                    return new MgTvJumpAdapter(context);

                case DeviceInfoDef.DeviceJumpTypeDef.JUMP_TYPE_PANDA_CVTE:
                    return new PandaCVTEJumpAdapter(context);

                // An unlisted jump type leaves the switch without returning and reaches the shared
                // fallback below.
                default:
                    break;
            }
        }

        // Shared fallback both for an invalid DeviceInfo and for an unmatched jump type.
        return new AndroidJumpAdapter(context);
    }


    /**
     * Fields are assigned only in the constructor, so a DeviceInfo holds one snapshot of the four
     * values for the whole dispatch.
     */
    private static class DeviceInfo {
        private String branch;
        private String model;
        private String chipModel;
        private String jumpType;

        public DeviceInfo(String branch, String model, String chipModel, String jumpType) {
            this.branch = branch;
            this.model = model;
            this.chipModel = chipModel;
            this.jumpType = jumpType;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a "" from a failed provider call and a
         * null from a missing key both fail validation; a value of " " passes.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(branch) && !TextUtils.isEmpty(model) && !TextUtils.isEmpty(chipModel) && !TextUtils.isEmpty(jumpType);
        }

        public String getBranch() {
            return branch;
        }

        public String getModel() {
            return model;
        }

        public String getChipModel() {
            return chipModel;
        }

        public String getJumpType() {
            return jumpType;
        }

        /**
         * The log line in createDeviceAdapter uses this; null fields print as null inside the
         * quotes, which tells them apart from empty strings.
         */
        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "branch='" + branch + '\'' +
                    ", model='" + model + '\'' +
                    ", chipModel='" + chipModel + '\'' +
                    ", jumpType='" + jumpType + '\'' +
                    '}';
        }
    }

    /**
     * Values must stay compile-time constant Strings, because case labels require them; making one
     * non-final or computed stops the switches from compiling.
     */
    public static final class DeviceInfoDef
    {
        public static final class DeviceBranchDef
        {
            /**
             * Compared against the reported brand; some values differ from their constant names,
             * so the device must report the value, not the name.
             */
            public static final String DEVICE_BRANCH_MK = "MK";
            public static final String DEVICE_BRANCH_YP = "ViewSonic";
            public static final String DEVICE_BRANCH_DZ = "DZ";
            public static final String DEVICE_BRANCH_FZ = "FZ";
            public static final String DEVICE_BRANCH_GENERAL = "GENERAL";
            public static final String DEVICE_BRANCH_Obolee = "OBOLEE";
            public static final String DEVICE_BRANCH_SY = "SANYANG";
            public static final String DEVICE_BRANCH_GMSY = "GMSY";
            public static final String DEVICE_BRANCH_GUOMEI = "GUOMEI";
            public static final String DEVICE_BRANCH_IMGO = "IMGO";
            public static final String DEVICE_BRANCH_Epson = "Epson";
            public static final String DEVICE_BRANCH_MGTV = "MGTV";
        }

        public static final class DeviceModelDef
        {
            /**
             * Compared exactly against the reported model, including case and the underscore
             * separators.
             */
            public static final String DEVICE_MODEL_TOSHIBA_MS638 = "toshiba_MS638";
            public static final String DEVICE_MODEL_TOSHIBA_RT2969 = "toshiba_RT2969";
            public static final String DEVICE_MODEL_UNIVERSAL1 = "UNIVERSAL-1";
            public static final String DEVICE_MODEL_NUNAIM1 = "NunaiM1";
            public static final String DEVICE_MODEL_GMSY_43CE = "43CE2562A1";
            public static final String DEVICE_MODEL_SANYANG_CE_HISI = "SANYANG-HISI-CE";
            public static final String DEVICE_MODEL_32_CVTE_Q1 = "32_CVTE_Q1";
            public static final String DEVICE_MODEL_32_CVTE_Q2_B9 = "32_CVTE_Q2_B9";
            public static final String DEVICE_MODEL_50_CVTE_PHAWD = "50_CVTE_PHAWD";
            public static final String DEVICE_MODEL_55_CVTE_PHAWD = "55_CVTE_PHAWD";
            public static final String DEVICE_MODEL_43MQ3 = "43MQ3";
        }

        public static final class DeviceChipModelDef
        {
            /**
             * Chip values checked only under the Nunai jump type, where either one selects
             * V960JumpAdapter.
             */
            public static final String CHIP_MODEL_T960 = "T960";
            public static final String CHIP_MODEL_T920L = "T920L";
        }

        public static final class DeviceJumpTypeDef
        {
            /**
             * Each value is matched by one case in createDeviceAdapter; adding a constant here has
             * no effect until a case for it is added there.
             */
            public static final String JUMP_TYPE_ANDROID = "Android";
            public static final String JUMP_TYPE_ANDROID_2 = "Android_2";
            public static final String JUMP_TYPE_ANDROID_3 = "Android_3";
            public static final String JUMP_TYPE_NUNAI = "Nunai";
            public static final String JUMP_TYPE_CVTE = "CVTE";
            public static final String JUMP_TYPE_YP = "YP";
            public static final String JUMP_TYPE_YP_2 = "YP_2";
            public static final String JUMP_TYPE_YP_3 = "YP_3";
            public static final String JUMP_TYPE_DZ = "DZ";
            public static final String JUMP_TYPE_LC = "LC";
            public static final String JUMP_TYPE_GMSY_SUPER = "GMSY_SUPER";
            public static final String JUMP_TYPE_GMSY_CNC_SUPER = "GMSY_CNC_SUPER";
            public static final String JUMP_TYPE_FZ_SUPER = "FZ_SUPER";
            public static final String JUMP_TYPE_BENQ = "Benq";
            public static final String JUMP_TYPE_GENERAL = "GENERAL";
            public static final String JUMP_TYPE_SUMA = "Suma";
            public static final String JUMP_TYPE_HAOWEN = "HAOWEN";
            public static final String JUMP_TYPE_HK = "WHITESKY";
            public static final String JUMP_TYPE_MGTV = "MGTV";
            public static final String JUMP_TYPE_PANDA_CVTE = "PANDA_CVTE";
        }

    }
}
