package com.gardenor.exception;

/**
 * An ad error: a code (20xx from the SDK, others from the server) and its message.
 */
public class PBException extends Exception {
    private final int errorCode;
    private final String errorMsg;

    public PBException(int code, String msg) {
        super(code + ":" + msg);
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
