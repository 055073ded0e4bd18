/*
 * Adds nothing to ApiException; both constructors forward code, message and cause, so it differs
 * only by type.
 */
package com.sylavel.p2p.exception;

public class ApiServerException extends ApiException {
    public ApiServerException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ApiServerException(int errorCode, String message, Throwable th) {
        super(errorCode, message, th);
    }
}
