/*
 * Tree node that keeps a growing array of ClassInfo signatures under one name and builds its
 * dotted name from its parent package node.
 */
package com.zendeno.core.comm.reply.tree;

import com.zendeno.core.heap.ClassInfo;

public class MethodTreeNode extends BaseTreeNode {
    private ClassInfo[] signatures;

    public MethodTreeNode(String name, ClassInfo signature) {
        super(name);
        this.signatures = new ClassInfo[] { signature };
    }

    public String getName() {
        return (String)getUserObject();
    }

    public ClassInfo[] getSignatures() {
        return signatures;
    }

    public String getQualifiedName() {
        // The parent must be a PackageTreeNode. A parent of another type fails the cast, and a
        // node with no parent throws a NullPointerException.
        return new StringBuffer().append(
            ((PackageTreeNode)getParent()).getQualifiedName()).append(
            ".").append(getName()).toString();
    }

    public void addSignature(ClassInfo classInfo) {
        // Copies into an array one slot longer and puts the new entry last, so two signatures
        // become three. Duplicates are not checked.
        int oldlen = signatures.length;
        ClassInfo[] newInfos = new ClassInfo[oldlen + 1];
        System.arraycopy(signatures, 0, newInfos, 0, oldlen);
        newInfos[oldlen] = classInfo;
        signatures = newInfos;
    }
}
