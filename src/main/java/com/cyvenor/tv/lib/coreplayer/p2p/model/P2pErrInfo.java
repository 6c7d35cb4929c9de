/*
 * Holds one error reported by the P2P SDK callback: an integer error type and a string error code,
 * each with plain accessors. @Keep stops code shrinking from removing or renaming the class.
 */
package com.cyvenor.tv.lib.coreplayer.p2p.model;

import android.support.annotation.Keep;

/**
 * p2p sdk 回调的错误信息
 */
@Keep
public class P2pErrInfo {

    // 错误类型
    private int error_type;

    // 错误码
    private String error_code;

    public int getError_type() {
        return error_type;
    }

    public void setError_type(int error_type) {
        this.error_type = error_type;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
}
