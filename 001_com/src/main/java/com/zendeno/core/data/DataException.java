package com.zendeno.core.data;

/**
 * Applying data to a comparison job failed.
 */
public class DataException extends Exception {
    public DataException(final String message) {
        super(message);
    }
}
