package com.zendeno.api.platform.descriptors;

/**
 * The API's description of a heap object.
 */
public interface Descriptor {
    /**
     * Returns the text that describes the object to the user.
     */
    String getDescription();
}
