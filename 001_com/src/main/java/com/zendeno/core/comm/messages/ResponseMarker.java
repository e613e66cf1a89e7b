package com.zendeno.core.comm.messages;

/**
 * Combines ObjectTreeSource and Message without declaring members of its own.
 */
public interface ResponseMarker extends ObjectTreeSource, Message {
}
