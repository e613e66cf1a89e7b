package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's answer to a ping. It carries the reply header only.
 */
public class PingReply extends Reply
{
}
