package com.zendeno.core.comm.messages;

/**
 * The answer to an events request: a tree node record whose node carries timing annotations.
 */
public class ControlEvent extends TreeNodeRecord
{
    protected boolean createsLeaf()
    {
        return true;
    }
}
