/*
 * Tree node for one method of a class file. Its label is the method name followed by the arguments
 * in readable form, and nodes compare by that label.
 */
package com.zendeno.frontend.classviewer;

import com.zendeno.api.platform.util.SignatureParser;

import javax.swing.tree.DefaultMutableTreeNode;

import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.MethodInfo;

public class MethodNode extends DefaultMutableTreeNode implements Comparable {

    private MethodInfo methodInfo;
    private String label;
    private String name;
    private String descriptor;

    public MethodNode(MethodInfo methodInfo) {
        this.methodInfo = methodInfo;
        try {
            name = methodInfo.getName();
            descriptor = methodInfo.getDescriptor();
            label = name + SignatureParser.getVerboseArguments(descriptor);
        } catch (InvalidByteCodeException e) {
            // When the name or descriptor cannot be read, all three fields hold "invalid method",
            // so such nodes compare equal to each other and no field is left null.
            label = "invalid method";
            descriptor = label;
            name = label;
        }
    }

    public String toString() {
        return label;
    }

    public int compareLabel(MethodNode o) {
        return label.compareTo(o.label);
    }

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than a MethodNode throws ClassCastException, and the order
        // is plain case-sensitive String order of the labels.
        return compareLabel((MethodNode) o);
    }
}
