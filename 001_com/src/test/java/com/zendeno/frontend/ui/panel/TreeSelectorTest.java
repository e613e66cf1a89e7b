/*
 * Builds a small package tree with java.util and an array tree with int[ ], and hands both to a
 * TreeSelector through a minimal SelectorModel. It then checks how a selection is shown as text,
 * how an unknown package is refused, how names are looked up and how the selector is cleared.
 */
package com.zendeno.frontend.ui.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TreeSelectorTest {

    /**
     * Returns the new child so that calls nest, as in child(child(root, "java"), "util").
     */
    private static PackageTreeNode child(PackageTreeNode parent, String name) {
        PackageTreeNode node = new PackageTreeNode(name);
        parent.add(node);
        return node;
    }

    private static TreeSelector.SelectorModel model(final PackageTreeNode root, final PackageTreeNode arrayRoot) {
        return new TreeSelector.SelectorModel() {
            public PackageTreeNode getRoot() {
                return root;
            }

            public PackageTreeNode getArrayRoot() {
                return arrayRoot;
            }

            // Returns a new empty map on each call, so no class info is available to the selector.
            public Map<Long, ClassInfo> getNodeMap() {
                return new HashMap<Long, ClassInfo>();
            }
        };
    }

    @Test
    void aPackageOfTheTreeIsShownWithAWildcardAndAnUnknownOneIsRefused() {
        PackageTreeNode root = new PackageTreeNode();
        PackageTreeNode util = child(child(root, "java"), "util");
        PackageTreeNode arrayRoot = new PackageTreeNode();
        // The node name holds a space inside the brackets, while the lookup below uses int[], so
        // the two forms have to match.
        PackageTreeNode intArray = child(arrayRoot, "int[ ]");
        TreeSelector selector = new TreeSelector(model(root, arrayRoot));

        selector.setSelection(new ClassSelection("java.util"));
        // A package selection is shown with .* appended: java.util becomes java.util.*.
        assertEquals("java.util.*", selector.getText());
        assertFalse(selector.isEmpty());

        // An unknown package is stored but refused, and the text is left as it was.
        ClassSelection unknown = new ClassSelection("java.nothing");
        // The second argument is passed as true, and the call still returns false for the unknown
        // package.
        assertFalse(selector.applySelection(unknown, true));
        assertSame(unknown, selector.getSelection());
        assertEquals("java.util.*", selector.getText());

        // The first child with a matching name is followed; array names are looked up under the
        // array root.
        assertSame(util, selector.findNode("java.util"));
        assertSame(intArray, selector.findNode("int[]"));

        // After clear the selector reports empty.
        selector.clear();
        assertTrue(selector.isEmpty());
    }
}
