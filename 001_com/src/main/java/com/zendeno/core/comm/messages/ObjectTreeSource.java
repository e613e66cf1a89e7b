/*
 * Read-only view of what ObjectTreeLoader builds: the classes indexed by id, by address and by
 * tag, and the class tree and array tree.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;

import java.util.Map;

public interface ObjectTreeSource
{
    public abstract Map<Long, ClassInfo> getObjectsById();

    public abstract PackageTreeNode getClassTree();

    public abstract PackageTreeNode getArrayTree();

    public abstract Map<Long, ClassInfo> getObjectsByAddress();

    public abstract Map<Long, ClassInfo> getObjectsByTag();
}
