/*
 * Holds definition (quality) data read with fastjson: a default definition, a force flag, a list
 * of available definitions and VIP info. The VIP info arrives as a JSON string. Its setter parses
 * the string into a VipInfoOttModel, and the getter returns that parsed object, not the raw text.
 * Each DefinitionsBean entry pairs a source id with a definition code and its description.
 */
package com.cyvenor.tv.live.data.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 清晰度数据
 */
public class ChannelQualityModel {

    /**
     * The JSON key is "default", a Java keyword, so the annotation maps it onto a field with a
     * different name.
     */
    @JSONField(name = "default")
    private int defaultX;//默认清晰度
    private int force;//是否强制使用默认清晰度
    private List<DefinitionsBean> definitions;
    /**
     * Raw text as received; it is kept but never read in the shown code, and getOttVipInfo returns
     * realOttVipInfo instead.
     */
    private String ottVipInfo;//json字符串类型,解析为VipInfoOttModel对象
    private VipInfoOttModel realOttVipInfo;

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public List<DefinitionsBean> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<DefinitionsBean> definitions) {
        this.definitions = definitions;
    }

    /**
     * Returns the parsed object, so the getter's type differs from the setter's String parameter;
     * it is null until a string has parsed.
     */
    public VipInfoOttModel getOttVipInfo() {
        return realOttVipInfo;
    }

    /**
     * A parse exception is only printed. The assignment is then skipped and realOttVipInfo keeps
     * its previous value, while ottVipInfo already holds the new string.
     */
    public void setOttVipInfo(String ottVipInfo) {
        this.ottVipInfo = ottVipInfo;
        try {
            realOttVipInfo = JSON.parseObject(ottVipInfo, VipInfoOttModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves out the VIP info, both raw and parsed.
     */
    @Override
    public String toString() {
        return "ChannelQualityModel{" +
                "defaultX='" + defaultX + '\'' +
                ", force='" + force + '\'' +
                ", definitions=" + definitions +
                '}';
    }

    /**
     * Its property names use snake_case in the setters, so fastjson binds them to keys spelled
     * that way.
     */
    public static class DefinitionsBean {
        private String source_id;
        private int definition;
        private String definition_desc;

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public String getDefinition_desc() {
            return definition_desc;
        }

        public void setDefinition_desc(String definition_desc) {
            this.definition_desc = definition_desc;
        }

        @Override
        public String toString() {
            return "DefinitionsBean{" +
                    "source_id='" + source_id + '\'' +
                    ", definition='" + definition + '\'' +
                    ", definition_desc='" + definition_desc + '\'' +
                    '}';
        }
    }
}
