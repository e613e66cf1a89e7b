// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// Reachability search.
package com.ejt.obf.B.F;

import com.ejt.obf.B.A.Graph;
import com.ejt.obf.B.A.H;
import com.ejt.obf.B.A.X;
import com.ejt.obf.B.A.Y;

import java.util.ArrayDeque;
import java.util.Deque;

public class B
{
    /**
     * Sets visited[node.o()] for every node reachable from start, following edges only forwards
     * when directed and both ways otherwise. visited must hold graph.ú() entries.
     */
    public static void B(Graph graph, X start, boolean directed, boolean[] visited)
    {
        Deque<X> stack = new ArrayDeque<X>();
        visited[start.o()] = true;
        stack.push(start);
        while (!stack.isEmpty())
        {
            X node = stack.pop();
            Y edges = directed ? node.Q() : node.V();
            while (edges.C())
            {
                H edge = edges.K();
                X next = edge.w() == node ? edge.u() : edge.w();
                if (!visited[next.o()])
                {
                    visited[next.o()] = true;
                    stack.push(next);
                }
                edges.B();
            }
        }
    }
}
