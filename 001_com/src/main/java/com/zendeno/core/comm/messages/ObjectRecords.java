package com.zendeno.core.comm.messages;

/**
 * Instance counts and sizes of all objects in a snapshot, per class.
 */
public class ObjectRecords extends CountsMessage
{
}
