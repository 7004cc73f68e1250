package com.mirelor.hamahang.entities;

/**
 * The envelope of every server answer: a status and the payload. Status codes 3 and 4 mean the
 * login token is no longer valid, and the callers then log the user out.
 */
public class OperationResult<T> {
    Status status;
    T result;

    public Status getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }

    /**
     * True when the request went through and the server reported success.
     */
    public static boolean isOk(OperationResult<?> result, Exception e) {
        return e == null && result != null && result.status != null && result.status.isSuccess;
    }

    public static boolean isNotValid(OperationResult<?> result, Exception e) {
        return e == null && result != null && result.status != null
                && (result.status.statusCode == 3 || result.status.statusCode == 4);
    }

    public static class Status {
        boolean isSuccess;
        int statusCode;
        String message;
        /**
         * The theme the app shows (ParseUtil.setAppTheme).
         */
        int networkType;

        public boolean isSuccess() {
            return isSuccess;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public int getNetworkType() {
            return networkType;
        }
    }
}
