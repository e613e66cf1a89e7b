package com.zendeno.api.platform.connection;

/**
 * The API's handle of a profiling session, through which descriptors of heap objects are looked up.
 */
public interface Connection {
}
