package com.zendeno.core.data;

/**
 * A node of the data that a comparison job is applied to.
 */
public interface DataNode {
}
