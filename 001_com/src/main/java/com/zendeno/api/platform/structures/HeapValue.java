package com.zendeno.api.platform.structures;

/**
 * A class entry of the heap with its instance count and size.
 */
public interface HeapValue {
}
