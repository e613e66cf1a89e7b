package com.zendeno.core.comm.messages;

/**
 * The threads of the profiled JVM with their status, as the agent sends them on request.
 */
public class ThreadStatus extends ThreadSnapshot
{
}
