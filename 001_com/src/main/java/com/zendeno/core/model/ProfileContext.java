package com.zendeno.core.model;

/**
 * The source that profile data belongs to; data is only live while its context is active.
 */
public interface ProfileContext {
    boolean isActive();
}
