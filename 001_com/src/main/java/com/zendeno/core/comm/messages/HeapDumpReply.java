package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * Sent by the agent when a heap dump is finished. It carries the reply header only.
 */
public class HeapDumpReply extends Reply
{
}
