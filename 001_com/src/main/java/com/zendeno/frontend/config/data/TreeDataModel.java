package com.zendeno.frontend.config.data;

/**
 * The data behind the nodes of a tree view.
 */
public interface TreeDataModel
{
}
