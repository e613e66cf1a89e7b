package com.zendeno.api.platform.structures;

/**
 * A value recorded with a call tree node.
 */
public interface Payload {
}
