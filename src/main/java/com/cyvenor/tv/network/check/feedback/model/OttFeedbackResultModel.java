/*
 * Holds the single id string from a feedback submit, null until set.
 */
package com.cyvenor.tv.network.check.feedback.model;

/**
 * 反馈提交结果：反馈id，用于打开反馈结果页。
 */
public class OttFeedbackResultModel {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
