package com.zendeno.core.comm.messages;

/**
 * The monitor events of a monitor request: the threads that wait for a monitor or are blocked on
 * it, with the threads that own the monitors. The current monitor view shows the latest of them,
 * the history view collects them, and the deadlock detection finds the cycles among them.
 */
public class DeadlockData extends MonitorEventData
{
}
