/*
 * Serializable carrier for values passed between pages. It holds a free-form payload stored as a
 * JSON string, the source name, an auto-login flag, and several source-page fields whose accessors
 * are deprecated. setObj turns any object into that JSON and getObj rebuilds it as a requested
 * type, so both sides must agree on the class.
 */
package com.cyvenor.tv.base.core.activity.params;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 页面跳转实体对象，用于页面间的参数传递
 */
public class PageJumpParams implements Serializable {

    /**
     * Intent extra key from which ActivityLifecycleLogic reads the jump JSON.
     */
    public static final String PAGE_JUMP_PARAMS = "page_jump_params";

    /**
     * JSON text from setObj or raw text from setData. getObj parses whatever is stored here.
     */
    private String data;

    private String from;

    // 来源页面id
    private String fpid;

    // 来源页面名称
    private String fpn;

    // 来源页面标题
    private String ftl;

    // 来源页面类型
    private String fpt;

    // 来源页面动作
    private String fpa;

    private boolean isNeedAutoLogin;

    @Deprecated
    public String getFpid() {
        return fpid;
    }

    @Deprecated
    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    @Deprecated
    public String getFpn() {
        return fpn;
    }

    @Deprecated
    public void setFpn(String fpn) {
        this.fpn = fpn;
    }

    @Deprecated
    public String getFtl() {
        return ftl;
    }

    @Deprecated
    public void setFtl(String ftl) {
        this.ftl = ftl;
    }

    @Deprecated
    public String getFpt() {
        return fpt;
    }

    @Deprecated
    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    @Deprecated
    public String getFpa() {
        return fpa;
    }

    @Deprecated
    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public boolean isNeedAutoLogin() {
        return isNeedAutoLogin;
    }

    public void setNeedAutoLogin(boolean isNeedAutoLogin) {
        this.isNeedAutoLogin = isNeedAutoLogin;
    }

    /**
     * 将携带的数据解析为指定类型的实体对象
     *
     * @param clazz 实体类型
     * @param <T>   泛型T（由传入的clazz 决定)
     * @return clazz 对应的具体类型实例化对象，解析异常时返回{@code null}
     */
    public <T> T getObj(Class<T> clazz) {
        T jumpParams = null;
        try {
            // Fields are matched by name, so data written from one class can be read as another
            // with the same field names. Any failure returns null.
            jumpParams = JSON.parseObject(data, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jumpParams;
    }

    /**
     * 设置跳转目标页面所需要得实体对象数据
     *
     * @param data 跳转携带的实体对象
     * @param <T>  泛型T（由data指定)
     */
    public <T> void setObj(T data) {
        // If serialization throws, data is cleared rather than keeping its previous value.
        try {
            this.data = JSON.toJSONString(data);
        } catch (Exception e) {
            this.data = null;
            e.printStackTrace();
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        // Stored without any check, so text that is not valid JSON only shows up later as null
        // from getObj.
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
