package com.zendeno.core.comm.options;

import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapObject;

import java.util.Map;

/**
 * The classes that a view or a comparison is restricted to: either some classes, named through
 * the class map of their snapshot, or all classes of a package.
 */
public class ClassSelection {
    private HeapObject[] classes;
    private Map<Long, ClassInfo> classMap;
    private String packageName;
    private PackageTreeNode packageNode;

    public ClassSelection(String packageName) {
        this.packageName = packageName;
        this.classes = new HeapObject[0];
    }

    public ClassSelection(HeapObject[] classes, Map<Long, ClassInfo> classMap) {
        this.classes = classes;
        this.classMap = classMap;
    }

    public boolean isPackageSelection() {
        return packageName != null;
    }

    public boolean isPackage() {
        return isPackageSelection();
    }

    public boolean isClassSelection() {
        return packageName == null && classes.length > 0;
    }

    /**
     * Class selections carry the name of their class, so they can be looked up again in another
     * snapshot.
     */
    public boolean isNamed() {
        return isClassSelection();
    }

    /**
     * The qualified name of the package node once it was resolved, else the name as given.
     */
    public String getPackageName() {
        return packageNode != null ? packageNode.getQualifiedName() : packageName;
    }

    public void setPackageNode(PackageTreeNode packageNode) {
        this.packageNode = packageNode;
    }

    public HeapObject[] getClasses() {
        return classes;
    }

    public HeapObject[] getObjects() {
        return classes;
    }

    public HeapObject[] getSelectedNodes() {
        return classes;
    }

    public String getClassName() {
        return classes[0].getName(classMap);
    }

    /**
     * The class name of a class selection, for example "java.lang.String", or the package with a
     * wildcard, for example "java.util.*".
     */
    public String toString() {
        return isPackageSelection() ? packageName + ".*" : getClassName();
    }
}
