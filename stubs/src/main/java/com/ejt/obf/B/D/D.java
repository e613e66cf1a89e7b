// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// Gives a value for a node or edge, such as the cost of an edge.
package com.ejt.obf.B.D;

public interface D
{
    double C(Object dataHolder);
}
