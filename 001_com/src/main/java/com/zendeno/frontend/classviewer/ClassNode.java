/*
 * Tree node that wraps a parsed class file and shows it in the tree by its simple name, or as
 * "<Error>" when the class name cannot be read.
 */
package com.zendeno.frontend.classviewer;

import javax.swing.tree.DefaultMutableTreeNode;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class ClassNode extends DefaultMutableTreeNode {

    private ClassFile classFile;
    private String simpleName;

    public ClassNode(ClassFile classFile) {
        this.classFile = classFile;

        try {
            simpleName = classFile.getThisClassName();
            // Everything up to the last '/' is dropped, so java/util/Map becomes Map, and a name
            // without '/' stays whole.
            int dotPos = simpleName.lastIndexOf('/');
            if (dotPos >= 0) {
                simpleName = simpleName.substring(dotPos + 1);
            }
        } catch (InvalidByteCodeException e) {
            simpleName = "<Error>";
        }
    }

    public ClassFile getClassFile() {
        return classFile;
    }

    public String toString() {
        return simpleName;
    }
}
