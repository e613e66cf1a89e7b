package com.zendeno.core.snapshot;

/**
 * Maps the ids stored in a saved snapshot to the ids in use while it is loaded.
 */
public interface IdMapper {
    long map(long id);
}
