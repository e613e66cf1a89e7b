package com.zendeno.api.platform.descriptors;

/**
 * The API's description of a heap object.
 */
public interface Descriptor {
}
