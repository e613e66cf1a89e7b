package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * Sent by the agent when its bootstrap is done. It carries the reply header only.
 */
public class ClassLoaderInfo extends Reply
{
}
