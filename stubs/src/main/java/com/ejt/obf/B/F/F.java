// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// Shortest paths.
package com.ejt.obf.B.F;

import com.ejt.obf.B.A.A;
import com.ejt.obf.B.A.E;
import com.ejt.obf.B.A.Graph;
import com.ejt.obf.B.A.H;
import com.ejt.obf.B.A.X;
import com.ejt.obf.B.A.Y;
import com.ejt.obf.B.D.D;

import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;

public class F
{
    /**
     * The cheapest path from source to target (Dijkstra), as its edges in order, with the cost of
     * each edge from costs. Edges are followed only forwards when directed. Empty when target
     * can't be reached or is the source.
     */
    public static A J(Graph graph, X source, X target, boolean directed, D costs)
    {
        X[] nodes = new X[graph.ú()];
        E all = graph.Ý();
        while (all.C())
        {
            nodes[all.I().o()] = all.I();
            all.B();
        }
        double[] distance = new double[nodes.length];
        Arrays.fill(distance, Double.POSITIVE_INFINITY);
        H[] via = new H[nodes.length];

        distance[source.o()] = 0;
        PriorityQueue<double[]> queue = new PriorityQueue<double[]>(Comparator.comparingDouble((double[] entry) -> entry[0]));
        queue.add(new double[] {0, source.o()});
        while (!queue.isEmpty())
        {
            double[] entry = queue.poll();
            X node = nodes[(int) entry[1]];
            if (node == target)
                break;
            if (entry[0] > distance[node.o()])
                continue;
            Y edges = directed ? node.Q() : node.V();
            while (edges.C())
            {
                H edge = edges.K();
                X next = edge.w() == node ? edge.u() : edge.w();
                double d = distance[node.o()] + costs.C(edge);
                if (d < distance[next.o()])
                {
                    distance[next.o()] = d;
                    via[next.o()] = edge;
                    queue.add(new double[] {d, next.o()});
                }
                edges.B();
            }
        }

        A path = new A();
        for (X at = target; via[at.o()] != null; at = path.get(0).w() == at ? path.get(0).u() : path.get(0).w())
            path.add(0, via[at.o()]);
        return path;
    }
}
