package com.zendeno.frontend.config.views;

/**
 * Options that the live view and its snapshot comparison share.
 */
public interface SharedOptions
{
}
