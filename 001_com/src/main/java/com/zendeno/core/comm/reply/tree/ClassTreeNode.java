/*
 * Tree node for a class that also records the heap kind it belongs to, taken either from its
 * ClassInfo or given directly.
 */
package com.zendeno.core.comm.reply.tree;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;

public class ClassTreeNode extends MethodTreeNode {
    private HeapKind classRef;

    public ClassTreeNode(String name, ClassInfo classInfo) {
        super(name, classInfo);
        this.classRef = classInfo.getHeapKind();
    }

    /**
     * Built from a HeapKind alone: the node takes the kind's name, and its single signature is a
     * fresh, empty ClassInfo.
     */
    public ClassTreeNode(HeapKind loader) {
        super(loader.getName(), new ClassInfo());
        this.classRef = loader;
    }

    public String getName() {
        return (String)getUserObject();
    }

    public HeapKind getClassInfo() {
        return classRef;
    }
}
