/*
 * Maps any Throwable to a ResponseThrowable by checking types in a fixed order. Already-coded
 * errors pass through, and ServerException keeps its own code. Retrofit's HttpException gets its
 * HTTP status, IOException becomes NETWORK_ERROR, and anything else becomes UNKNOWN.
 */
package com.telbedor.simkey.base.app_https.error;

import retrofit2.HttpException;

/**
 * Turns a failure of an HTTP call into a ResponseThrowable carrying a code.
 */
public class ExceptionHandle {
    public static final int UNKNOWN = 1000;
    public static final int NETWORK_ERROR = 1002;

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            return new ResponseThrowable(se, se.code, se.message);
        }
        // This is checked before IOException, and the code is the HTTP status, so a 404 answer
        // yields code 404.
        if (e instanceof HttpException) {
            return new ResponseThrowable(e, ((HttpException) e).code(), e.getMessage());
        }
        // Connection failures and socket timeouts are IOExceptions, so they land here with code
        // 1002.
        if (e instanceof java.io.IOException) {
            return new ResponseThrowable(e, NETWORK_ERROR, e.getMessage());
        }
        return new ResponseThrowable(e, UNKNOWN, e.getMessage());
    }

    /** A failure with its code. */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }

    /** The server answered with a status of 500 or more. */
    public static class ServerException extends RuntimeException {
        public int code;
        public String message;

        /**
         * Returns the public field rather than a RuntimeException message, because no constructor
         * sets one.
         */
        @Override
        public String getMessage() {
            return message;
        }
    }
}
