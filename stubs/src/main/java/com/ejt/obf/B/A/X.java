// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// A node of a Graph.
package com.ejt.obf.B.A;

import java.util.ArrayList;
import java.util.List;

public class X
{
    final List<H> out = new ArrayList<H>();
    final List<H> in = new ArrayList<H>();
    int index;

    X(int index)
    {
        this.index = index;
    }

    /**
     * Outgoing edges.
     */
    public Y Q()
    {
        return new Y(out);
    }

    /**
     * Incoming edges.
     */
    public Y c()
    {
        return new Y(in);
    }

    /**
     * All edges, a self-loop once.
     */
    public Y V()
    {
        List<H> all = new ArrayList<H>(out);
        for (H edge : in)
            if (edge.w() != this)
                all.add(edge);
        return new Y(all);
    }

    /**
     * Number of incoming edges.
     */
    public int F()
    {
        return in.size();
    }

    /**
     * Index of the node, from 0 to the graph's ú() - 1.
     */
    public int o()
    {
        return index;
    }
}
