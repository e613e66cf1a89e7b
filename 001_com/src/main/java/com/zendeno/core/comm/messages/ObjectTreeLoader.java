/*
 * Reads class descriptions and indexes each one by id, by address and by tag, while it builds two
 * alphabetically sorted trees, one of packages and classes and one of array classes. Records are
 * read one after another for as long as the marker byte before each is 1. An id read a second time
 * is recorded in duplicateIds, which ReferenceTable.applyTo checks and clears. setArrayRoots has
 * to be called before read: calling it with true afterwards replaces any array classes already in
 * the array tree with the fixed nodes.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.reply.tree.ClassTreeNode;
import com.zendeno.core.comm.reply.tree.MethodTreeNode;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.tree.TreeNode;

public class ObjectTreeLoader implements BinaryStreamable, ObjectTreeSource
{
    /**
     * Main index: a later record with an id already present replaces the earlier entry, and the id
     * goes into duplicateIds.
     */
    private Map<Long, ClassInfo> objectsById2;
    private Map<Long, ClassInfo> objectsByAddress;
    private Map<Long, ClassInfo> objectsByTag;

    /**
     * Ids seen more than once since ReferenceTable.applyTo last cleared this set.
     */
    private Collection<Long> duplicateIds;
    private PackageTreeNode classTree;
    private PackageTreeNode arrayTree;
    /**
     * When true, the array tree holds one fixed node per element kind, and array classes read
     * afterwards are not added to it.
     */
    private boolean arraysExpanded;

    public ObjectTreeLoader()
    {
        objectsById2 = new HashMap<Long, ClassInfo>();
        objectsByAddress = new HashMap<Long, ClassInfo>();
        objectsByTag = new HashMap<Long, ClassInfo>();
        duplicateIds = new HashSet<Long>();
        classTree = new PackageTreeNode();
        arrayTree = new PackageTreeNode();
    }

    /**
     * Only a change from false to true rebuilds the array tree, as nine fixed nodes from BOOLEAN
     * to OBJECT. Setting true again keeps the tree as it is, and setting false only clears the
     * flag, so the fixed nodes stay in place.
     */
    public void setArrayRoots(boolean expanded)
    {
        if (expanded && !arraysExpanded)
        {
            arrayTree.removeAllChildren();
            arrayTree.add(new ClassTreeNode(HeapKind.BOOLEAN));
            arrayTree.add(new ClassTreeNode(HeapKind.BYTE));
            arrayTree.add(new ClassTreeNode(HeapKind.CHAR));
            arrayTree.add(new ClassTreeNode(HeapKind.SHORT));
            arrayTree.add(new ClassTreeNode(HeapKind.INT));
            arrayTree.add(new ClassTreeNode(HeapKind.LONG));
            arrayTree.add(new ClassTreeNode(HeapKind.FLOAT));
            arrayTree.add(new ClassTreeNode(HeapKind.DOUBLE));
            arrayTree.add(new ClassTreeNode(HeapKind.OBJECT));
        }
        arraysExpanded = expanded;
    }

    public Map<Long, ClassInfo> getObjectsById()
    {
        return objectsById2;
    }

    public PackageTreeNode getClassTree()
    {
        return classTree;
    }

    public PackageTreeNode getArrayTree()
    {
        return arrayTree;
    }

    public Map<Long, ClassInfo> getObjectsByAddress()
    {
        return objectsByAddress;
    }

    public Map<Long, ClassInfo> getObjectsByTag()
    {
        return objectsByTag;
    }

    public Collection<Long> getDuplicateIds()
    {
        return duplicateIds;
    }

    public void write(DataWriter dw) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public void read(DataReader dr) throws IOException
    {
        // A marker byte comes before each class record, and any value other than 1 ends the loop.
        while (dr.readByte() == 1)
        {
            // Each ClassInfo gets the same id map that this loop is filling.
            ClassInfo classInfo = new ClassInfo(objectsById2);
            classInfo.read(dr);

            Long id = classInfo.getId();
            // The check must come before put, because after put the id would always be found.
            if (objectsById2.containsKey(id))
            {
                duplicateIds.add(id);
            }
            objectsById2.put(id, classInfo);
            // On a collision the address and tag indexes just keep the newest class, and no
            // duplicate is recorded for them.
            objectsByAddress.put(classInfo.getAddress(), classInfo);
            objectsByTag.put(classInfo.getTag(), classInfo);

            addToTree(classInfo);
        }
    }

    /**
     * Skips primitive descriptors and hidden or synthetic classes. It then splits the name on
     * dots: each token except the last becomes or reuses a package node, and the last becomes a
     * leaf. For example, a.b.C finds or creates a under the root and b under a, then adds the leaf
     * C under b.
     */
    private void addToTree(ClassInfo classInfo)
    {
        String name = classInfo.getName();
        if (isPrimitiveDescriptor(name))
        {
            return;
        }

        ClassKind kind = classInfo.getKind();
        if (kind == ClassKind.HIDDEN || kind == ClassKind.SYNTHETIC)
        {
            return;
        }

        // Array class names start with '[' and are placed by their full name rather than by
        // getName.
        boolean isArray = name.startsWith("[");
        PackageTreeNode root;
        if (isArray)
        {
            // with fixed array roots, single array classes are not added
            if (arraysExpanded)
            {
                return;
            }
            root = arrayTree;
            name = classInfo.getFullName();
        }
        else
        {
            root = classTree;
        }

        StringTokenizer tokens = new StringTokenizer(name, ".");
        while (tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            if (tokens.hasMoreTokens())
            {
                root = getOrCreateChild(root, token);
            }
            else
            {
                addLeaf(classInfo, token, root, isArray);
            }
        }
    }

    /**
     * True only for a name of exactly one character that is one of B, C, D, F, I, J, S, V or Z,
     * the JVM descriptor letters for the primitive types and void.
     */
    private boolean isPrimitiveDescriptor(String name)
    {
        if (name.length() != 1)
        {
            return false;
        }
        switch (name.charAt(0))
        {
        case 'B':
        case 'C':
        case 'D':
        case 'F':
        case 'I':
        case 'J':
        case 'S':
        case 'V':
        case 'Z':
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns the package child that has this name if there is one. Otherwise it inserts a new
     * package node before the first child that is either not a package or sorts after the name,
     * which keeps packages in alphabetical order and ahead of leaves. Example: with children [a,
     * c, SomeLeaf], adding b finds no match and inserts it at index 1, before c.
     */
    private PackageTreeNode getOrCreateChild(PackageTreeNode parent, String name)
    {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++)
        {
            TreeNode child = parent.getChildAt(i);
            if (child instanceof PackageTreeNode && ((PackageTreeNode)child).getName().equals(name))
            {
                return (PackageTreeNode)child;
            }
        }

        PackageTreeNode node = new PackageTreeNode(name);

        boolean added = false;
        for (int j = 0; j < count; j++)
        {
            TreeNode child = parent.getChildAt(j);
            if (!(child instanceof PackageTreeNode) || ((PackageTreeNode)child).getName().compareTo(name) > 0)
            {
                parent.insert(node, j);
                added = true;
                break;
            }
        }
        if (!added)
        {
            parent.add(node);
        }

        return node;
    }

    /**
     * Compares the name only with MethodTreeNode children and passes over packages, so leaves
     * always land after the package nodes. An equal name adds this class as another signature of
     * the existing node, the first greater name marks where the new node is inserted, and if
     * neither occurs the node is appended. Example: leaves [B, D] plus C gives [B, C, D], and a
     * second B is added to the first B as a signature.
     */
    private void addLeaf(ClassInfo classInfo, String name, PackageTreeNode parent, boolean isArray)
    {
        int count = parent.getChildCount();
        MethodTreeNode node;
        // Array leaves are ClassTreeNode, which is assignable to MethodTreeNode here, so the same
        // sorted scan handles both kinds of leaf.
        if (isArray)
        {
            node = new ClassTreeNode(name, classInfo);
        }
        else
        {
            node = new MethodTreeNode(name, classInfo);
        }
        boolean added = false;

        for (int j = 0; j < count; j++)
        {
            TreeNode child = parent.getChildAt(j);
            if (child instanceof MethodTreeNode)
            {
                int c = ((MethodTreeNode)child).getName().compareTo(name);
                if (c == 0)
                {
                    ((MethodTreeNode)child).addSignature(classInfo);
                    added = true;
                    break;
                }
                else if (c > 0)
                {
                    parent.insert(node, j);
                    added = true;
                    break;
                }
            }
        }

        if (!added)
        {
            parent.add(node);
        }
    }
}
