/*
 * Wraps one authorization response: an error number and a message kept as strings, the server
 * time, and the AuthDataModel payload. toString reports all four and tolerates a missing payload.
 */
package com.cyvenor.tv.shortvideo.data.model;

public class AuthModel {
    private String errno;
    private String msg;
    private long server_time;
    /**
     * May be null, for example when the response carries no data; toString checks for this.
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
        // hashCode is not overridden here, so Object's identity hash tells separate instances
        // apart in the log; a null data prints as "null".
        return "authMode [ hashCode: " + hashCode() + ", errono: " + errno + ", service_time: " + server_time + ", msg: "
                + msg + ", data: " + (data == null ? null : data.toString()) + " ]";
    }
}
