package com.zendeno.core.heap;

import com.zendeno.api.platform.structures.ProfilingValue;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.util.TreeVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * A node of a call tree with its key (method, line, counts and times). Layout: the key, then an
 * int child count and the children.
 */
public class CallTreeNode implements BinaryStreamable, ProfilingValue {

    protected static final Iterator EMPTY_ITERATOR = Collections.EMPTY_LIST.iterator();

    /**
     * The key of the node that sums up the children left out of a truncated tree.
     */
    public static final CallTreeNodeKey REMAINING_KEY = new CallTreeNodeKey(null);

    private CallTreeNodeKey state;
    private CallTreeNode parent;
    private List<CallTreeNode> children = new ArrayList<CallTreeNode>();

    public CallTreeNode() {
        state = createState();
    }

    public CallTreeNode(CallTreeNodeKey key) {
        state = key;
    }

    protected CallTreeNodeKey createState() {
        return new CallTreeNodeKey(this);
    }

    /**
     * A new empty node of the same class, for reading children.
     */
    protected CallTreeNode copy() {
        return new CallTreeNode();
    }

    public CallTreeNodeKey getKey() {
        return state;
    }

    public CallTreeNodeKey getState() {
        return state;
    }

    /**
     * True for a node that does not stand for the calls of one recorded method: the node that
     * sums up the rest of a truncated tree, or one with a negative method id, such as the
     * unrecorded objects of an allocation tree.
     */
    public boolean isFiltered() {
        return state == REMAINING_KEY || state.getMethodId() == null || state.getMethodId().longValue() < 0L;
    }

    public CallTreeNode getParent() {
        return parent;
    }

    public void addChild(CallTreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public Iterator<CallTreeNode> getChildren() {
        return children.iterator();
    }

    public Iterator<CallTreeNode> childIterator() {
        return children.iterator();
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Drops the children, so that they are fetched again.
     */
    public void invalidate() {
        children.clear();
    }

    /**
     * Visits the keys depth first; children are skipped when preVisit returns false.
     */
    public void visit(TreeVisitor visitor) {
        if (visitor.preVisit(state)) {
            for (CallTreeNode child : children) {
                child.visit(visitor);
            }
        }
    }

    public void read(DataReader in) throws IOException {
        state.read(in);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            CallTreeNode child = copy();
            child.read(in);
            addChild(child);
        }
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return state.toString();
    }

    /**
     * Method id and line number name a node among its siblings. Layout: method id, short line
     * number, int invocation count, long total value, long inherent time.
     */
    public static class CallTreeNodeKey {
        private CallTreeNode node;
        private Long methodId = _Long.valueOf(0L);
        private short lineNumber;
        private int count;
        private long value;
        private long time;

        public CallTreeNodeKey(CallTreeNode node) {
            this.node = node;
        }

        public void read(DataReader in) throws IOException {
            methodId = _Long.valueOf(in.readId());
            lineNumber = in.readShort();
            count = in.readInt();
            value = in.readLong();
            time = in.readLong();
        }

        public CallTreeNode getNode() {
            return node;
        }

        /**
         * The node of this key; a key of no node, such as REMAINING_KEY, gets a node of its own.
         */
        public CallTreeNode getNodeInfo() {
            return node != null ? node : new CallTreeNode(this);
        }

        public Long getMethodId() {
            return methodId;
        }

        public short getLineNumber() {
            return lineNumber;
        }

        public int getCount() {
            return count;
        }

        public long getValue() {
            return value;
        }

        public long getTime() {
            return time;
        }

        /**
         * In an allocation tree, the count is the number of allocated instances.
         */
        public int getInstanceCount() {
            return count;
        }

        public int getAllocationCount() {
            return count;
        }

        /**
         * The children of the node that this key belongs to.
         */
        public List<CallTreeNode> getChildren() {
            return node == null ? Collections.<CallTreeNode>emptyList() : node.children;
        }

        /**
         * In an allocation tree, the total value is the allocated size in bytes.
         */
        public long getSize() {
            return value;
        }

        public String toString() {
            return new StringBuffer().append("method ").append(methodId).append(" line ").append(lineNumber).append(": ").append(count).append(" calls, ").append(value).append(" total, ").append(time).append(" inherent\n").toString();
        }
    }
}
