// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// A cursor over edges. It walks a copy, so edges may be removed while it runs.
package com.ejt.obf.B.A;

import java.util.List;

public class Y
{
    private final H[] edges;
    private int position;

    Y(List<H> edges)
    {
        this.edges = edges.toArray(new H[0]);
    }

    public boolean C()
    {
        return position < edges.length;
    }

    public H K()
    {
        return edges[position];
    }

    public void B()
    {
        position++;
    }
}
