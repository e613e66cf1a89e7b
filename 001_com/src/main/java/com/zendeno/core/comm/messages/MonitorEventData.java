package com.zendeno.core.comm.messages;

/**
 * Monitor events, of which the latest are kept.
 */
public class MonitorEventData extends TruncatedList
{
}
