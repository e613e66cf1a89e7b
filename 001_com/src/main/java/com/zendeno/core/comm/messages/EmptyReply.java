package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of the version negotiation. It carries the reply header only.
 */
public class EmptyReply extends Reply
{
}
