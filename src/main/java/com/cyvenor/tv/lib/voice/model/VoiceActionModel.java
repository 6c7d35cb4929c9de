/*
 * Holds one parsed voice command as four strings; which fields matter depends on actionType, so a
 * jump reads uri while a page operation reads operation and operationValue.
 */
package com.cyvenor.tv.lib.voice.model;

/**
 * 语音命令：actionType "1" 页面跳转（uri），"2" 页面操作（operation + operationValue）
 */
public class VoiceActionModel {

    private String actionType;
    private String uri;
    private String operation;
    /**
     * Text argument for the operation, interpreted according to the operation.
     */
    private String operationValue;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperationValue() {
        return operationValue;
    }

    public void setOperationValue(String operationValue) {
        this.operationValue = operationValue;
    }
}
