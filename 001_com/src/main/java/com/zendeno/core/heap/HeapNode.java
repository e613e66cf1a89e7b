package com.zendeno.core.heap;

/**
 * A node of the reference graph; nodes are copied when a graph is rebuilt.
 */
public interface HeapNode extends Cloneable {
}
