// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// The structure of a directed graph; G adds the drawing data. No caller names this class.
package com.ejt.obf.B.A;

import java.util.ArrayList;
import java.util.List;

public class Graph
{
    private final List<X> nodes = new ArrayList<X>();
    private final List<H> edges = new ArrayList<H>();

    protected X createNode()
    {
        X node = new X(nodes.size());
        nodes.add(node);
        return node;
    }

    /**
     * Adds an edge from source to target.
     */
    public H å(X source, X target)
    {
        H edge = new H(source, target);
        source.out.add(edge);
        target.in.add(edge);
        edges.add(edge);
        return edge;
    }

    /**
     * Removes an edge; an edge that is no longer in the graph is left alone.
     */
    public void ą(H edge)
    {
        if (edges.remove(edge))
        {
            edge.w().out.remove(edge);
            edge.u().in.remove(edge);
        }
    }

    /**
     * Removes a node with all its edges. The remaining nodes are numbered 0 to ú() - 1 again.
     */
    public void Ò(X node)
    {
        if (!ĉ(node))
            return;
        Y adjacent = node.V();
        while (adjacent.C())
        {
            ą(adjacent.K());
            adjacent.B();
        }
        nodes.remove(node.index);
        for (int i = node.index; i < nodes.size(); i++)
            nodes.get(i).index = i;
        node.index = -1;
    }

    public boolean ĉ(X node)
    {
        return node.index >= 0 && node.index < nodes.size() && nodes.get(node.index) == node;
    }

    public int ú()
    {
        return nodes.size();
    }

    public E Ý()
    {
        return new E(nodes);
    }

    public A ħ()
    {
        A all = new A();
        all.addAll(edges);
        return all;
    }
}
