/*
 * Callback interface for being told when a session is added or removed.
 */
package com.zendeno.frontend.config;

public interface SessionListener
{
    public void onSessionAdded(Session session);
    public void onSessionRemoved(Session session);
}
