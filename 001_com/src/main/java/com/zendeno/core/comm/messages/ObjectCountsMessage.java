package com.zendeno.core.comm.messages;

/**
 * Instance counts of all objects on the heap, per class.
 */
public class ObjectCountsMessage extends CountsMessage
{
}
