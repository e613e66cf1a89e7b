package com.zendeno.integrations.protocol;

/**
 * The GUI tells the IDE that it does not serve the profiling request with the given id.
 */
public class CancelRequest extends AbstractRequest {
    private static final long serialVersionUID = 1L;

    private final int id;

    public CancelRequest(final int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
