package com.zendeno.api.platform.descriptors;

/**
 * The API's description of a field of a payload.
 */
public interface PayloadDescriptor extends Descriptor {
}
