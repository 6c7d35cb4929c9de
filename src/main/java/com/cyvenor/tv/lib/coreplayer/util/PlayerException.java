package com.cyvenor.tv.lib.coreplayer.util;

/**
 * This class is player exception.
 */
public class PlayerException extends Exception {

    private int code;
    private String message;

    /**
     * 异常说明.
     *
     * @param code exception code
     * @param message exception message
     */
    public PlayerException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }


}
