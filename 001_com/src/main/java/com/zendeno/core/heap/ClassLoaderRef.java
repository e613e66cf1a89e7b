package com.zendeno.core.heap;

/**
 * The reference from a class to its class loader.
 */
public class ClassLoaderRef extends ObjectRef {
}
