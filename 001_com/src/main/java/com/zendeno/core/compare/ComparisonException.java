/*
 * Checked exception for a failed comparison, carrying a message and, through the second
 * constructor, a cause.
 */
package com.zendeno.core.compare;

/**
 * Creating a comparison failed.
 */
public class ComparisonException extends Exception {
    public ComparisonException(final String message) {
        super(message);
    }

    public ComparisonException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
