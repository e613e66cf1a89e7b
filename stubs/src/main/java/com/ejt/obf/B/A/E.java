// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// A cursor over nodes. It walks a copy, so the graph may change while it runs.
package com.ejt.obf.B.A;

import java.util.List;

public class E
{
    private final X[] nodes;
    private int position;

    E(List<X> nodes)
    {
        this.nodes = nodes.toArray(new X[0]);
    }

    public boolean C()
    {
        return position < nodes.length;
    }

    public X I()
    {
        return nodes[position];
    }

    public void B()
    {
        position++;
    }
}
