package com.zendeno.core.comm.viewoptions;

/**
 * An option that is stored and looked up by a key.
 */
public interface Keyed {
    String getKey();
}
