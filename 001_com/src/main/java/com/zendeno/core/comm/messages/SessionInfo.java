package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of a new session description. It carries the reply header only.
 */
public class SessionInfo extends Reply
{
}
