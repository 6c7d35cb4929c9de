/*
 * Carries what an error page needs: the failing URI, two error payloads held as strings and a
 * boolean flag; none of them is parsed or checked here.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 错误页跳转参数：出错的uri、网络错误、服务端错误(JSON)，以及是否由跳转流程出错
 */
public class ErrorPageJumpParams extends PageJumpParams {

    private String uri;
    private String errorObject;
    private String serverErrorObject;
    /**
     * Defaults to false, so only callers that set it mark the error as coming from the jump flow.
     */
    private boolean burrowError;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(String errorObject) {
        this.errorObject = errorObject;
    }

    public String getServerErrorObject() {
        return serverErrorObject;
    }

    public void setServerErrorObject(String serverErrorObject) {
        this.serverErrorObject = serverErrorObject;
    }

    public boolean isBurrowError() {
        return burrowError;
    }

    public void setBurrowError(boolean burrowError) {
        this.burrowError = burrowError;
    }
}
