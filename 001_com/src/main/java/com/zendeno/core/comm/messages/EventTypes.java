package com.zendeno.core.comm.messages;

/**
 * The answer to an objects request: the instance counts of all objects on the heap, per class.
 */
public class EventTypes extends ObjectCountsMessage
{
}
