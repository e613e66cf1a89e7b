package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of a status command. It carries the reply header only.
 */
public class AgentStatus extends Reply
{
}
