/*
 * Tree node for one package segment; the no-argument form gives an empty name for a root.
 */
package com.zendeno.core.comm.reply.tree;

import javax.swing.tree.TreeNode;

public class PackageTreeNode extends BaseTreeNode {
    public PackageTreeNode() {
        super("");
    }

    public PackageTreeNode(String packagePart) {
        super(packagePart);
    }

    public String getName() {
        return (String)getUserObject();
    }

    /**
     * Joins the names on the path from the root down to this node with dots, adding a dot only
     * once text exists. For example, the path "", "com", "foo" gives "com.foo", because the empty
     * root adds nothing. Every node on the path must be a PackageTreeNode.
     */
    public String getQualifiedName() {
        StringBuffer qualifiedName = new StringBuffer();
        TreeNode[] path = getPath();
        int pathlen = path.length;
        for (int i = 0; i < pathlen; i++) {
            PackageTreeNode node = (PackageTreeNode)path[i];
            if (qualifiedName.length() > 0) {
                qualifiedName.append('.');
            }
            qualifiedName.append(node.getName());
        }
        return qualifiedName.toString();
    }
}
