/*
 * Carries an SDK error as a message plus two integers, code and subCode, with a required cause.
 * The four final subclasses for server, default, network and internal errors differ only in type,
 * so callers tell the error kinds apart with instanceof. Each subclass constructor rejects a null
 * cause through checkParameter before the base constructor runs. VerificationException is nested
 * here but extends Exception directly, and holds an ErrorType instead of codes, with value-style
 * equality.
 */
package com.seltevex.android.sdk.proview.utils.exception;

import kotlin.jvm.internal.Intrinsics;
import unnamed.NullChecks;

public abstract class SeltevexException extends Exception {
    /**
     * code and subCode are stored exactly as given, with no range check.
     */
    public final int code;
    public final String message;
    public final int subCode;

    public SeltevexException(Exception exception, String message, int code, int subCode) {
        super(message, exception);
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public static final class ServerException extends SeltevexException {
        public ServerException(String message, Exception exception, int code, int subCode) {
            // The argument order changes here: subclasses take the message first, while the base
            // constructor takes the cause first.
            super(checkParameter(exception, "exception"), message, code, subCode);
        }
    }

    public static final class DefaultException extends SeltevexException {
        public DefaultException(String message, Exception exception, int code, int subCode) {
            super(checkParameter(exception, "exception"), message, code, subCode);
        }
    }

    public static final class NetworkException extends SeltevexException {
        public NetworkException(String message, Exception exception, int code, int subCode) {
            super(checkParameter(exception, "exception"), message, code, subCode);
        }
    }

    public static final class InternalException extends SeltevexException {
        public InternalException(String message, Exception exception, int code, int subCode) {
            super(checkParameter(exception, "exception"), message, code, subCode);
        }
    }

    /**
     * The stored message field is returned, the same message Exception itself holds.
     */
    @Override 
    public String getLocalizedMessage() {
        return this.message;
    }

    // Null check done before the super constructor runs
    private static <T> T checkParameter(T value, String name) {
        if (value != null) {
            return value;
        }
        NullChecks.throwParameterIsNull(name);
        // If throwParameterIsNull ever returned, throw null would still end the call with a
        // NullPointerException, so a null cause never reaches super.
        throw null;
    }

    public static final class VerificationException extends Exception {
        public ErrorType type;

        public VerificationException(String message, ErrorType type) {
            super(message);
            this.type = type;
        }

        public enum ErrorType {
            NOT_SUPPORTED,
            ALREADY_COMPLETED,
            NEW_SIGN_IN_FLOW,
            NOT_VALID_INVITE
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof VerificationException)) {
                    return false;
                }
                // Two instances are equal when their messages and types match, each compared
                // null-safely; the cause and stack trace play no part.
                if (!(Intrinsics.areEqual(getMessage(), ((VerificationException) obj).getMessage()) && Intrinsics.areEqual(type, ((VerificationException) obj).type))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is the message hash times 31 plus the type hash, with null counting as 0,
            // so instances that are equal by equals get equal hashes.
            return (getMessage() != null ? getMessage().hashCode() : 0) * 31 + (type != null ? type.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "VerificationException(message=" + getMessage() + ", type=" + type + ")";
        }
    }
}
