package com.zendeno.integrations.protocol;

/**
 * The IDE asks the GUI to show an error message.
 */
public class ShowErrorRequest extends AbstractRequest {
    private static final long serialVersionUID = 1L;

    private final String message;

    public ShowErrorRequest(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
