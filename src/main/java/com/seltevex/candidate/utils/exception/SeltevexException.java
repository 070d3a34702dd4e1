package com.seltevex.candidate.utils.exception;

/**
 * Base type for the app's errors: the message shown, the exception it came from and an error code
 * (-1 when there is none).
 */
public abstract class SeltevexException extends Exception {
    public final int errorCode;
    public final Exception originalException;

    public SeltevexException(String message, Exception originalException, int errorCode) {
        super(message, originalException);
        this.originalException = originalException;
        this.errorCode = errorCode;
    }

    public static final class DefaultException extends SeltevexException {
        public DefaultException(String message, Exception exception, int code) {
            super(message, exception, code);
        }
    }
}
