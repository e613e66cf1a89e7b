package com.zendeno.core.util;

/**
 * Visits the nodes of a tree depth first.
 */
public interface TreeVisitor {
    /**
     * Called for a node before its children; returning false skips the children.
     */
    boolean preVisit(Object node);
}
