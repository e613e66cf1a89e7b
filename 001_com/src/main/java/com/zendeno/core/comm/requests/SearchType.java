package com.zendeno.core.comm.requests;

/**
 * The kind of reference search that a references view asks for.
 */
public enum SearchType {
    CUMULATED_INCOMING
}
