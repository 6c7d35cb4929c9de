/*
 * Outer envelope of an authorization response: an error code string, a message, the server time
 * and the AuthDataModel payload, plus a toString for logs.
 */
package com.cyvenor.tv.vod.data.model.auth;

/**
 * 鉴权信息数据模型
 */
public class AuthModel {

    private String errno;               // 鉴权结果

    private String msg;                 //  消息说明                          String

    private long server_time;

    /**
     * May be null; toString checks for that, but getData hands the value back as is.
     */
    private AuthDataModel data;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public AuthDataModel getData() {
        return data;
    }

    public void setData(AuthDataModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The payload is printed through its own toString, and a missing payload prints as null
        // instead of throwing.
        sb.append("authMode [ ")
                .append("hashCode: ").append(hashCode())
                .append(", errono: ").append(errno)
                .append(", service_time: ").append(server_time)
                .append(", msg: ").append(msg)
                .append(", data: ").append(data == null ? null : data.toString())
                .append(" ]");
        return sb.toString();
    }
}
