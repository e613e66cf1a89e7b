package com.zendeno.core.comm.messages;

/**
 * The monitor usage history: the recorded monitor events, of which the latest are kept.
 */
public class MonitorEventData extends TruncatedList
{
}
