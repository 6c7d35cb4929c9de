/*
 * Holds one model's configuration as eight string fields, each with a getter and a setter. Nothing
 * here reads, parses or checks a value, so whatever fills the object decides each field's format.
 */
package com.cyvenor.tvos.middle.deviceinfo;

/**
 * 机型配置：政策号、tvos 名称/版本、厂商（渠道号）、芯片编号、跳转类型
 */
public class NewDeviceInfo {

    /**
     * Every field starts as an empty string, so a getter called before its setter answers "". A
     * setter given null stores null, and that getter answers null from then on.
     */
    private String policy_number = "";
    private String tvos_name = "";
    private String tvos_number = "";
    private String company = "";
    private String chip_company_number = "";
    private String chip_type_number = "";
    private String jump_type = "";
    /**
     * This field is not in the class comment's list. Like the other seven, it is only stored and
     * returned.
     */
    private String config_rom_version = "";

    public String getPolicy_number() {
        return policy_number;
    }

    public void setPolicy_number(String policy_number) {
        this.policy_number = policy_number;
    }

    public String getTvos_name() {
        return tvos_name;
    }

    public void setTvos_name(String tvos_name) {
        this.tvos_name = tvos_name;
    }

    public String getTvos_number() {
        return tvos_number;
    }

    public void setTvos_number(String tvos_number) {
        this.tvos_number = tvos_number;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getChip_company_number() {
        return chip_company_number;
    }

    public void setChip_company_number(String chip_company_number) {
        this.chip_company_number = chip_company_number;
    }

    public String getChip_type_number() {
        return chip_type_number;
    }

    public void setChip_type_number(String chip_type_number) {
        this.chip_type_number = chip_type_number;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getConfig_rom_version() {
        return config_rom_version;
    }

    public void setConfig_rom_version(String config_rom_version) {
        this.config_rom_version = config_rom_version;
    }
}
