package com.zendeno.core.comm.messages;

/**
 * The monitor events of a monitor request: the threads that wait for a monitor or are blocked on
 * it now, with the threads that own the monitors. The current monitor view shows the latest of
 * them, and the deadlock detection finds the cycles among them.
 */
public class DeadlockData extends TruncatedList
{
}
