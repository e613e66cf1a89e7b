package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Reply;

/**
 * The agent's acknowledgement of a class info request. It carries the reply header only; the
 * classes themselves arrive with the object tree (see core.heap.ClassInfo).
 */
public class ClassInfo extends Reply
{
}
