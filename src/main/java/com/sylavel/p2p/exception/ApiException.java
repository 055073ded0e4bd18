/*
 * Checked exception carrying an integer error code besides the message and optional cause; both
 * constructors store the code.
 */
package com.sylavel.p2p.exception;

public class ApiException extends Exception {
    private int mErrorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public ApiException(int errorCode, String message, Throwable th) {
        super(message, th);
        mErrorCode = errorCode;
    }
}
