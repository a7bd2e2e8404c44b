package com.parse;

/** Stand-in for the unserved Parse LiveQuery client: an error the LiveQuery server reported. */
public class LiveQueryException extends Exception {
    public LiveQueryException(String message) {
        super(message);
    }
}
