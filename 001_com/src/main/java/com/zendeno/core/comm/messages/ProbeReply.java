package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of an added probe. It carries the reply header only.
 */
public class ProbeReply extends Reply
{
}
