package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's answer to a core data command. It carries the reply header only; subclasses read
 * their batch after it.
 */
public class BatchReply extends Reply
{
}
