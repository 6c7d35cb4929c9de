/*
 * Nests three levels to mirror the JSON shape: the root holds a Mgtv, which holds a list of
 * Devices entries of three strings each. Each level overrides toString to print its fields, so
 * logging the root prints the whole tree.
 */
package com.cyvenor.tvos.middle.bean;

import java.util.List;

/**
 * 设备配置文件（nunai_device_config.json）：{"mgtv": {"devices": [{model, chipManufacture, cpuType}]}}
 */
public class DevicesBean {

    private Mgtv mgtv;

    public Mgtv getMgtv() {
        return mgtv;
    }

    public void setMgtv(Mgtv mgtv) {
        this.mgtv = mgtv;
    }

    @Override
    public String toString() {
        return "DevicesBean{mgtv=" + mgtv + "}";
    }

    public static class Mgtv {

        /**
         * May be null if never set. toString then prints devices=null instead of failing, because
         * string concatenation turns null into the text null.
         */
        private List<Devices> devices;

        public List<Devices> getDevices() {
            return devices;
        }

        public void setDevices(List<Devices> devices) {
            this.devices = devices;
        }

        @Override
        public String toString() {
            return "Mgtv{devices=" + devices + "}";
        }

        /**
         * A static nested class, so instances need no enclosing Mgtv object.
         */
        public static class Devices {

            private String model;
            private String chipManufacture;
            private String cpuType;

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getChipManufacture() {
                return chipManufacture;
            }

            public void setChipManufacture(String chipManufacture) {
                this.chipManufacture = chipManufacture;
            }

            public String getCpuType() {
                return cpuType;
            }

            public void setCpuType(String cpuType) {
                this.cpuType = cpuType;
            }

            @Override
            public String toString() {
                // Prints fields as they are, for example Devices{model=X, chipManufacture=null,
                // cpuType=null} when only the model is set.
                return "Devices{model=" + model + ", chipManufacture=" + chipManufacture + ", cpuType=" + cpuType + "}";
            }
        }
    }
}
