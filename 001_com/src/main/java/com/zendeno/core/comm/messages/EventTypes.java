package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of an objects request. It carries the reply header only.
 */
public class EventTypes extends Reply
{
}
