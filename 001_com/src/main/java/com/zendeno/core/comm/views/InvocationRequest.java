package com.zendeno.core.comm.views;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for the CPU call tree. The expanded part of the tree that the view shows is sent along,
 * so that the agent answers with the nodes below it, and the keys of the selected nodes, so that
 * the answer holds them. Layout: a boolean that asks for the invocation data, the int ordinals of
 * the metric and of the aggregation level, the thread selection key, a boolean that is true when
 * a tree follows, the tree (per node its method id, short line number, int child count and
 * children), an int key count and the keys (method id and short line number), then a boolean
 * that forces a full refresh.
 */
public class InvocationRequest implements BinaryStreamable {
    private boolean invocations;
    private GroupMode metric;
    private long selectionKey;
    private CallTreeNode selectedTree;
    private List<CallTreeNode.CallTreeNodeKey> selectedKeys;
    private GroupMode aggregationLevel;
    private boolean fullRefresh;

    public InvocationRequest(boolean invocations, GroupMode metric, long selectionKey, CallTreeNode selectedTree,
                             List<CallTreeNode.CallTreeNodeKey> selectedKeys, GroupMode aggregationLevel, boolean fullRefresh) {
        this.invocations = invocations;
        this.metric = metric;
        this.selectionKey = selectionKey;
        this.selectedTree = selectedTree;
        this.selectedKeys = selectedKeys;
        this.aggregationLevel = aggregationLevel;
        this.fullRefresh = fullRefresh;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeBoolean(invocations);
        out.writeInt(metric.ordinal());
        out.writeInt(aggregationLevel.ordinal());
        out.writeId(selectionKey);
        out.writeBoolean(selectedTree != null);
        if (selectedTree != null) {
            writeTree(out, selectedTree);
        }
        int keyCount = selectedKeys == null ? 0 : selectedKeys.size();
        out.writeInt(keyCount);
        for (int i = 0; i < keyCount; i++) {
            writeKey(out, selectedKeys.get(i));
        }
        out.writeBoolean(fullRefresh);
    }

    private static void writeTree(DataWriter out, CallTreeNode node) throws IOException {
        writeKey(out, node.getKey());
        out.writeInt(node.getChildCount());
        Iterator<CallTreeNode> children = node.getChildren();
        while (children.hasNext()) {
            writeTree(out, children.next());
        }
    }

    private static void writeKey(DataWriter out, CallTreeNode.CallTreeNodeKey key) throws IOException {
        out.writeId(key.getMethodId().longValue());
        out.writeShort(key.getLineNumber());
    }
}
