// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// A directed edge of a Graph.
package com.ejt.obf.B.A;

public class H
{
    private final X source;
    private final X target;

    H(X source, X target)
    {
        this.source = source;
        this.target = target;
    }

    public X w()
    {
        return source;
    }

    public X u()
    {
        return target;
    }
}
