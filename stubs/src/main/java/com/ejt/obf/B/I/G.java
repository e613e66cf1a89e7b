// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// A graph whose nodes and edges each carry how they are drawn, copied from defaults.
package com.ejt.obf.B.I;

import com.ejt.obf.B.A.Graph;
import com.ejt.obf.B.A.H;
import com.ejt.obf.B.A.X;

import java.util.HashMap;
import java.util.Map;

public class G extends Graph
{
    private final bA defaultNode;
    private final $B defaultEdge = new $B(null, null);
    private final Map<X,bA> nodeRealizers = new HashMap<X,bA>();
    private final Map<H,$B> edgeRealizers = new HashMap<H,$B>();

    /**
     * New nodes are drawn by copies of defaultNode, which keep its class.
     */
    public G(bA defaultNode)
    {
        this.defaultNode = defaultNode;
    }

    public bA Ɲ()
    {
        return defaultNode;
    }

    public $B Ʈ()
    {
        return defaultEdge;
    }

    public bA Ƙ(X node)
    {
        return nodeRealizers.get(node);
    }

    public $B Ɓ(H edge)
    {
        return edgeRealizers.get(edge);
    }

    /**
     * Adds a node centred at (x, y) with the given text.
     */
    public X ƹ(double x, double y, String text)
    {
        X node = createNode();
        bA realizer = defaultNode.copy();
        realizer.x = x;
        realizer.y = y;
        realizer.n().p(text);
        nodeRealizers.put(node, realizer);
        return node;
    }

    public H å(X source, X target)
    {
        H edge = super.å(source, target);
        edgeRealizers.put(edge, new $B(edge, defaultEdge));
        return edge;
    }

    public void ą(H edge)
    {
        super.ą(edge);
        edgeRealizers.remove(edge);
    }

    public void Ò(X node)
    {
        super.Ò(node);
        nodeRealizers.remove(node);
    }
}
