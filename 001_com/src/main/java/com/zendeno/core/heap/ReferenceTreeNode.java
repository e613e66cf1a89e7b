package com.zendeno.core.heap;

import com.zendeno.core.comm.DataReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A tree of references that lead to an object, for example the paths from the garbage collector
 * roots. The root carries no reference; each child carries the reference from its object to the
 * object of its parent. Layout: an int child count, then per child its reference (as
 * ValueReference reads it) and its own children.
 */
public class ReferenceTreeNode {

    private ValueReference reference;
    private List<ReferenceTreeNode> children = new ArrayList<ReferenceTreeNode>();

    public ReferenceTreeNode() {
    }

    private ReferenceTreeNode(ValueReference reference) {
        this.reference = reference;
    }

    public void read(DataReader in, Map<Long, ClassInfo> classes) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            ValueReference childReference = new ValueReference(classes);
            childReference.read(in);
            ReferenceTreeNode child = new ReferenceTreeNode(childReference);
            child.read(in, classes);
            children.add(child);
        }
    }

    public Reference getReference() {
        return reference;
    }

    public Iterator<ReferenceTreeNode> getChildren() {
        return children.iterator();
    }
}
