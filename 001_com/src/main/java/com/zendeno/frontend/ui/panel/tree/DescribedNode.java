package com.zendeno.frontend.ui.panel.tree;

import com.zendeno.api.platform.descriptors.Descriptor;

/**
 * Data of a tree node that carries a description of its own.
 */
public interface DescribedNode
{
    Descriptor getDescriptor();
}
