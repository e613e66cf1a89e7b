package com.zendeno.core.heap;

/**
 * A reference from a class to the class object of an interface that it implements.
 */
public class InterfaceRef extends ObjectRef {
}
