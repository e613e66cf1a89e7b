package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of a thread dump request. It carries the reply header only.
 */
public class ThreadDump extends Reply
{
}
