package com.zendeno.frontend.config;

/**
 * A profiling session as session listeners are told of it; the stored sessions are SessionConfigs.
 */
public interface Session
{
}
