package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of a heap snapshot file request. It carries the reply header only.
 */
public class ThreadStatus extends Reply
{
}
