/*
 * Keeps the state of one call graph window and draws it: which nodes of the graph reply are shown
 * and which are selected, where each one sits, and the zoom, filter and drawing switches. The
 * graph is set by setGraph and replaced by updateGraph; it supplies the calls as pairs of ids and
 * a summary for each node. Every change to the shown nodes ends in layoutGraph, which recomputes
 * the positions for the current layout type and then revalidates and repaints. Painting, hit
 * testing and scrolling all map between these unzoomed positions and screen pixels with the same
 * scale and the same shift by the bounds of the visible nodes.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.tools.LayoutAction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Draws a call graph: the shown methods, or classes or packages, as boxes and the calls between
 * them as arrows from caller to callee. The graph starts with the chosen nodes and their callers
 * and callees; expanding adds those of the other shown nodes.
 */
class CallGraphPanel extends JComponent implements LayoutAction.LayoutListener {
    /**
     * Blank border, in unzoomed units, kept on every side of the bounds of the visible nodes.
     */
    private static final int MARGIN = 30;
    /**
     * Base distance of all layouts: ring gaps, row heights and the gaps between boxes are
     * multiples of it.
     */
    private static final int SPACING = 60;
    private static final int PADDING = 5;
    /**
     * Factor for one zoom step: two steps in from 1.0 give 1.5625, and a step out divides by the
     * same factor.
     */
    private static final double ZOOM_STEP = 1.25;

    private CallGraphFrame frame;
    private MapReply graph;
    private GroupMode aggregation;
    /**
     * Ids of the nodes chosen in the wizard, kept in the order they were chosen. They seed the
     * layouts' distances and get a fill of their own when painted.
     */
    private Set<Long> initialNodes = new LinkedHashSet<Long>();
    /**
     * Insertion order matters here: it is the order around the circle and the order in which Find
     * searches.
     */
    private Set<Long> shownNodes = new LinkedHashSet<Long>();
    private Set<Long> selectedNodes = new HashSet<Long>();
    /**
     * Top-left corner of each shown node's box in unzoomed coordinates; only layoutGraph fills it.
     */
    private Map<Long, Point2D> positions = new HashMap<Long, Point2D>();
    private int layoutType = LayoutAction.HIERARCHICAL;
    private double zoom = 1.0;
    private boolean showLabels = true;
    private boolean showEdges = true;
    private boolean showValues;
    /**
     * Kept in lower case; the empty string means no filtering.
     */
    private String filter = "";
    /**
     * Last search text, in lower case. It is null until the first non-empty search, and findNext
     * does nothing while it is null.
     */
    private String searchText;
    private CallGraphMenu menu;

    CallGraphPanel(CallGraphFrame frame) {
        this.frame = frame;
        setBackground(Color.white);
        setFont(UIManager.getFont("Label.font"));
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The popup trigger is checked on both press and release, because platforms differ
                // in which of the two events reports it.
                if (e.isPopupTrigger()) {
                    showMenu(e);
                } else {
                    Long node = nodeAt(e.getX(), e.getY());
                    // A double-click on a node adds that node's callers and callees; the first
                    // click of the pair has already selected it. A click on empty space clears the
                    // selection unless Ctrl is held.
                    if (e.getClickCount() == 2 && node != null) {
                        expand(node);
                    } else {
                        select(node, e.isControlDown());
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }
        });
    }

    void setMenu(CallGraphMenu menu) {
        this.menu = menu;
    }

    /**
     * Shows the chosen nodes of a new graph with their calls.
     */
    void setGraph(MapReply graph, CallSummary[] nodes, GroupMode aggregation) {
        this.graph = graph;
        this.aggregation = aggregation;
        // The chosen nodes are replaced, not merged, and the selection is dropped, so nothing of
        // an earlier graph remains. collapseAll then shows the chosen nodes with their direct
        // callers and callees.
        initialNodes.clear();
        for (CallSummary node : nodes) {
            initialNodes.add(node.getKey());
        }
        selectedNodes.clear();
        collapseAll();
    }

    /**
     * Takes the data of a graph that was calculated again, keeping the shown nodes that it still
     * has.
     */
    void updateGraph(MapReply graph) {
        this.graph = graph;
        // Ids that the new reply lacks are dropped from every set. Example: shown {1, 2, 3} and a
        // new reply with only ids 1 and 3 leave {1, 3} shown.
        shownNodes.retainAll(graph.getObjectsById().keySet());
        initialNodes.retainAll(graph.getObjectsById().keySet());
        selectedNodes.retainAll(shownNodes);
        layoutGraph();
    }

    MapReply getGraph() {
        return graph;
    }

    GroupMode getAggregation() {
        return aggregation;
    }

    //---------------------------------------------------------- Changes of the shown nodes

    void addNodes(CallSummary[] nodes) {
        // Nodes that are already shown keep their place in the order; new ones are appended, and
        // then every shown node is laid out again.
        for (CallSummary node : nodes) {
            shownNodes.add(node.getKey());
        }
        layoutGraph();
    }

    private void expand(Long node) {
        // Adds one level only, the node's direct callers and callees, whatever the filter.
        shownNodes.addAll(neighborsOf(node));
        layoutGraph();
    }

    void expandAll() {
        // The new nodes are collected in a separate set because adding to shownNodes while
        // iterating over it would throw ConcurrentModificationException. This also means each call
        // adds exactly one level around the nodes that were shown before it.
        Set<Long> added = new HashSet<Long>();
        for (Long node : shownNodes) {
            added.addAll(neighborsOf(node));
        }
        shownNodes.addAll(added);
        layoutGraph();
    }

    /**
     * Shows the chosen nodes with their incoming and outgoing calls, as the graph opens.
     */
    void collapseAll() {
        // A fresh set replaces shownNodes, so nodes added by expanding or by Add Nodes are gone,
        // and the chosen nodes come first in the new order.
        shownNodes = new LinkedHashSet<Long>(initialNodes);
        for (Long node : initialNodes) {
            shownNodes.addAll(neighborsOf(node));
        }
        // Selected nodes that are no longer shown are deselected.
        selectedNodes.retainAll(shownNodes);
        layoutGraph();
    }

    void selectAll() {
        // Only the nodes that pass the filter are added; any existing selection is kept.
        selectedNodes.addAll(getVisibleNodes());
        repaint();
    }

    void deselectAll() {
        selectedNodes.clear();
        repaint();
    }

    private void select(Long node, boolean add) {
        // Without Ctrl a click replaces the selection; with Ctrl it toggles the node. For a null
        // node (a click on empty space), a plain click only clears the selection and a Ctrl click
        // changes nothing.
        if (!add) {
            selectedNodes.clear();
        }
        if (node != null) {
            if (add && selectedNodes.contains(node)) {
                selectedNodes.remove(node);
            } else {
                selectedNodes.add(node);
            }
        }
        repaint();
    }

    /**
     * Selects the next shown node after the selected one whose name contains the text, ignoring
     * case.
     * @return false if no node matches
     */
    boolean find(String text, boolean next) {
        // An empty or null text fails at once and leaves the last search text unchanged.
        if (text == null || text.length() == 0) {
            return false;
        }
        searchText = text.toLowerCase();
        List<Long> nodes = new ArrayList<Long>(getVisibleNodes());
        int start = 0;
        if (next && selectedNodes.size() == 1) {
            // The search starts after the single selected node and wraps around. Example: with
            // five visible nodes and the selected one at index 3, the nodes are checked in the
            // order 4, 0, 1, 2, 3. A selected node that is not visible gives indexOf −1, so the
            // search starts at 0.
            start = nodes.indexOf(selectedNodes.iterator().next()) + 1;
        }
        for (int i = 0; i < nodes.size(); i++) {
            Long node = nodes.get((start + i) % nodes.size());
            if (getName(node).toLowerCase().contains(searchText)) {
                selectedNodes.clear();
                selectedNodes.add(node);
                scrollToNode(node);
                repaint();
                return true;
            }
        }
        return false;
    }

    boolean findNext() {
        return searchText != null && find(searchText, true);
    }

    /**
     * Only shown nodes whose names contain the text are drawn; an empty text draws all.
     */
    void setFilter(String filter) {
        // Lower-cased once here so that getVisibleNodes can compare it with lower-cased names.
        this.filter = filter == null ? "" : filter.toLowerCase();
        selectedNodes.retainAll(getVisibleNodes());
        // Revalidates as well as repaints, because the preferred size follows the bounds of the
        // visible nodes only.
        revalidate();
        repaint();
    }

    String getFilter() {
        return filter;
    }

    void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        repaint();
    }

    void setShowEdges(boolean showEdges) {
        this.showEdges = showEdges;
        repaint();
    }

    void setShowValues(boolean showValues) {
        this.showValues = showValues;
        repaint();
    }

    //---------------------------------------------------------- Zoom

    void zoomIn() {
        setZoom(zoom * ZOOM_STEP);
    }

    void zoomOut() {
        setZoom(zoom / ZOOM_STEP);
    }

    void resetZoom() {
        setZoom(1.0);
    }

    /**
     * Zooms so that the whole graph fits the visible area.
     */
    void fitContent() {
        Rectangle visible = getVisibleRect();
        Dimension size = getGraphSize();
        // Skipped while the component has no visible area, since the zoom would come out as zero.
        if (visible.width > 0 && visible.height > 0 && size.width > 0 && size.height > 0) {
            // The smaller ratio makes the graph fit both ways. Example: a visible area of 800×500
            // and a graph of 1600×500 including margins give min(0.5, 1.0) = 0.5.
            setZoom(Math.min((double)visible.width / size.width, (double)visible.height / size.height));
        }
    }

    private void setZoom(double zoom) {
        this.zoom = zoom;
        // Revalidating makes an enclosing scroll pane read the zoomed preferred size again.
        revalidate();
        repaint();
    }

    //---------------------------------------------------------- Layout

    public void onLayoutChanged(LayoutAction action) {
        layoutType = action.getLayoutType();
        layoutGraph();
    }

    void layoutGraph() {
        // Positions are rebuilt from scratch for the shown nodes. With no shown node none are set,
        // and the graph size shrinks to its margins.
        positions.clear();
        List<Long> nodes = new ArrayList<Long>(shownNodes);
        if (!nodes.isEmpty()) {
            switch (layoutType) {
                case LayoutAction.CIRCULAR:
                    layoutCircular(nodes);
                    break;
                case LayoutAction.RADIAL:
                    layoutRadial(nodes);
                    break;
                case LayoutAction.ORGANIC:
                    layoutOrganic(nodes);
                    break;
                // Hierarchical is both the initial layout type and the fallback for any other
                // value.
                default:
                    layoutHierarchical(nodes);
                    break;
            }
        }
        revalidate();
        repaint();
    }

    private void layoutCircular(List<Long> nodes) {
        // Gives a circumference of about 1.5 × SPACING (90) per node, with a radius of at least
        // SPACING. Example: 10 nodes give a radius of 10 · 90 / 2π ≈ 143.2.
        double radius = Math.max(SPACING, nodes.size() * SPACING * 1.5 / (2 * Math.PI));
        for (int i = 0; i < nodes.size(); i++) {
            double angle = 2 * Math.PI * i / nodes.size();
            // Points are shifted by the radius, so every coordinate lies between 0 and twice the
            // radius.
            positions.put(nodes.get(i), new Point2D.Double(radius + radius * Math.cos(angle), radius + radius * Math.sin(angle)));
        }
    }

    /**
     * The chosen nodes in the center, and the other nodes on rings by their distance to them.
     */
    private void layoutRadial(List<Long> nodes) {
        // Undirected distances: callers and callees alike move a node one ring further out per
        // call.
        Map<Long, Integer> distances = distancesFromInitial(nodes, false);
        Map<Integer, List<Long>> rings = groupByValue(distances);
        int ringCount = rings.size();
        // Example: distances 0, 1 and 2 give three rings, a center at (360, 360) and radii of 0,
        // 120 and 240.
        double center = ringCount * SPACING * 2;
        for (Map.Entry<Integer, List<Long>> ring : rings.entrySet()) {
            List<Long> ringNodes = ring.getValue();
            double radius = ring.getKey().intValue() * SPACING * 2;
            for (int i = 0; i < ringNodes.size(); i++) {
                double angle = 2 * Math.PI * i / ringNodes.size();
                positions.put(ringNodes.get(i), new Point2D.Double(center + radius * Math.cos(angle), center + radius * Math.sin(angle)));
            }
        }
    }

    /**
     * Callers above the nodes they call: the chosen nodes form one row, their callees the rows
     * below and their callers the rows above.
     */
    private void layoutHierarchical(List<Long> nodes) {
        // Directed distances: callees get positive levels and callers negative ones, so callers
        // end up in the rows above.
        Map<Long, Integer> levels = distancesFromInitial(nodes, true);
        Map<Integer, List<Long>> rows = groupByValue(levels);
        // The rows come from a TreeMap, so the first key is the smallest level, and subtracting it
        // moves the top row to y = 0.
        int minLevel = rows.isEmpty() ? 0 : rows.keySet().iterator().next().intValue();
        for (Map.Entry<Integer, List<Long>> row : rows.entrySet()) {
            double x = 0;
            for (Long node : row.getValue()) {
                // Example: levels −2, −1, 0 and 1 plus an unconnected level 3 give rows at y = 0,
                // 90, 180, 270 and 450.
                positions.put(node, new Point2D.Double(x, (row.getKey().intValue() - minLevel) * SPACING * 1.5));
                // Each row starts at x = 0 and places its boxes left to right, with a gap of
                // SPACING / 2 (30, by integer division) between them.
                x += getBoxWidth(node) + SPACING / 2;
            }
        }
    }

    /**
     * Connected nodes attract each other and all nodes repel each other, starting from the circle.
     */
    private void layoutOrganic(List<Long> nodes) {
        // Starts from the circle, so no two nodes share a point. The forces then move the nodes
        // for a fixed 100 rounds.
        layoutCircular(nodes);
        Set<Long> shown = new HashSet<Long>(nodes);
        for (int iteration = 0; iteration < 100; iteration++) {
            Map<Long, double[]> forces = new HashMap<Long, double[]>();
            for (Long node : nodes) {
                forces.put(node, new double[2]);
            }
            for (Long first : nodes) {
                for (Long second : nodes) {
                    if (first.equals(second)) {
                        continue;
                    }
                    Point2D a = positions.get(first);
                    Point2D b = positions.get(second);
                    double dx = a.getX() - b.getX();
                    double dy = a.getY() - b.getY();
                    // The floor of 1 avoids division by zero for nodes at the same point.
                    double distance = Math.max(1, Math.sqrt(dx * dx + dy * dy));
                    // Repulsion falls with distance as 3600 / d, for example 60 at d = 60. Here it
                    // moves only the first node of each ordered pair, but every pair is visited in
                    // both orders, so both nodes are pushed.
                    double repulsion = SPACING * SPACING / distance;
                    forces.get(first)[0] += dx / distance * repulsion;
                    forces.get(first)[1] += dy / distance * repulsion;
                }
            }
            for (ReferenceEntry edge : graph.getHandles()) {
                // Only calls between two distinct shown nodes pull; a self call would have no
                // direction.
                if (shown.contains(edge.getFromId()) && shown.contains(edge.getToId()) && !edge.getFromId().equals(edge.getToId())) {
                    Point2D a = positions.get(edge.getFromId());
                    Point2D b = positions.get(edge.getToId());
                    double dx = b.getX() - a.getX();
                    double dy = b.getY() - a.getY();
                    double distance = Math.max(1, Math.sqrt(dx * dx + dy * dy));
                    // Attraction grows with the square of the distance, d² / 240. For two
                    // connected nodes on their own it balances the 3600 / d push at about d ≈ 95.
                    double attraction = distance * distance / (SPACING * 4);
                    forces.get(edge.getFromId())[0] += dx / distance * attraction;
                    forces.get(edge.getFromId())[1] += dy / distance * attraction;
                    forces.get(edge.getToId())[0] -= dx / distance * attraction;
                    forces.get(edge.getToId())[1] -= dy / distance * attraction;
                }
            }
            // The maximum move per round falls linearly from 60 at round 0 to 0.6 at round 99, so
            // the layout settles.
            double limit = SPACING * (1.0 - iteration / 100.0);
            for (Long node : nodes) {
                double[] force = forces.get(node);
                double length = Math.max(1, Math.sqrt(force[0] * force[0] + force[1] * force[1]));
                // Each node moves in the direction of its total force by that force's length,
                // capped at the limit.
                double step = Math.min(length, limit);
                Point2D p = positions.get(node);
                p.setLocation(p.getX() + force[0] / length * step, p.getY() + force[1] / length * step);
            }
        }
    }

    /**
     * The distance of each node to the nearest chosen node along the calls. With directions,
     * callees count down from the chosen nodes and callers up.
     */
    private Map<Long, Integer> distancesFromInitial(List<Long> nodes, boolean directed) {
        Set<Long> shown = new HashSet<Long>(nodes);
        Map<Long, Integer> distances = new HashMap<Long, Integer>();
        List<Long> queue = new ArrayList<Long>();
        for (Long node : nodes) {
            // Every shown chosen node starts at distance 0. A list read with a moving index serves
            // as the queue, so nodes are handled in the order they were found.
            if (initialNodes.contains(node)) {
                distances.put(node, Integer.valueOf(0));
                queue.add(node);
            }
        }
        for (int i = 0; i < queue.size(); i++) {
            Long node = queue.get(i);
            int distance = distances.get(node).intValue();
            // Every call is checked for each queued node, so the cost is the number of nodes times
            // the number of calls.
            for (ReferenceEntry edge : graph.getHandles()) {
                Long other = null;
                int step = 1;
                if (edge.getFromId().equals(node)) {
                    other = edge.getToId();
                } else if (edge.getToId().equals(node)) {
                    other = edge.getFromId();
                    // When directed, a step from a callee to its caller counts −1. A node's first
                    // distance wins, so a node reachable both ways keeps the distance from
                    // whichever node was queued earlier.
                    step = directed ? -1 : 1;
                }
                if (other != null && shown.contains(other) && !distances.containsKey(other)) {
                    distances.put(other, Integer.valueOf(distance + step));
                    queue.add(other);
                }
            }
        }
        // Nodes that no path through shown nodes reaches get one more than the largest absolute
        // distance. Example: distances from −2 to 1 give 3. When no chosen node is shown, every
        // node gets 0.
        int unconnected = 0;
        for (Integer distance : distances.values()) {
            unconnected = Math.max(unconnected, Math.abs(distance.intValue()) + 1);
        }
        for (Long node : nodes) {
            if (!distances.containsKey(node)) {
                distances.put(node, Integer.valueOf(unconnected));
            }
        }
        return distances;
    }

    private static Map<Integer, List<Long>> groupByValue(Map<Long, Integer> values) {
        // A TreeMap, so the groups come out in ascending order of their value; the order within a
        // group follows the iteration order of the HashMap of values.
        Map<Integer, List<Long>> groups = new java.util.TreeMap<Integer, List<Long>>();
        for (Map.Entry<Long, Integer> entry : values.entrySet()) {
            List<Long> group = groups.get(entry.getValue());
            if (group == null) {
                group = new ArrayList<Long>();
                groups.put(entry.getValue(), group);
            }
            group.add(entry.getKey());
        }
        return groups;
    }

    //---------------------------------------------------------- Nodes

    private Set<Long> neighborsOf(Long node) {
        Set<Long> neighbors = new LinkedHashSet<Long>();
        // Before any graph is set there are no calls, so there are no neighbors. A self call adds
        // the node itself.
        if (graph != null) {
            for (ReferenceEntry edge : graph.getHandles()) {
                if (edge.getFromId().equals(node)) {
                    neighbors.add(edge.getToId());
                } else if (edge.getToId().equals(node)) {
                    neighbors.add(edge.getFromId());
                }
            }
        }
        return neighbors;
    }

    /**
     * The shown nodes that pass the filter.
     */
    private Set<Long> getVisibleNodes() {
        Set<Long> visible = new LinkedHashSet<Long>();
        for (Long node : shownNodes) {
            // Names are compared in lower case with the lower-cased filter, so the match ignores
            // case.
            if (filter.length() == 0 || getName(node).toLowerCase().contains(filter)) {
                visible.add(node);
            }
        }
        return visible;
    }

    private String getName(Long node) {
        return frame.getSession().getFrontend().getNodeName(node, aggregation);
    }

    private String getValueText(Long node) {
        CallSummary summary = graph.getObjectsById().get(node);
        // Returns an empty text for an id that has no summary in the reply.
        if (summary == null) {
            return "";
        }
        return FrontendApplication.formatNumber(summary.getTotalTime()) + " \u00b5s total, " +
            FrontendApplication.formatNumber(summary.getInheritedTime()) + " \u00b5s inherent, " +
            FrontendApplication.formatCount(summary.getCallCount()) + " inv.";
    }

    private int getBoxWidth(Long node) {
        FontMetrics metrics = getFontMetrics(getFont());
        // Without labels a box keeps a text width of 20; with values shown, the wider of the two
        // texts decides the width.
        int width = showLabels ? metrics.stringWidth(getName(node)) : 20;
        if (showValues) {
            width = Math.max(width, metrics.stringWidth(getValueText(node)));
        }
        return width + 2 * PADDING;
    }

    private int getBoxHeight() {
        FontMetrics metrics = getFontMetrics(getFont());
        // One text line, or two when values are shown, plus padding above and below.
        return (showValues ? 2 : 1) * metrics.getHeight() + 2 * PADDING;
    }

    /**
     * The box of the node in unzoomed coordinates.
     */
    private Rectangle getBox(Long node) {
        // The box's corner is the position truncated to int; width and height are measured at each
        // call with the current font and switches.
        Point2D p = positions.get(node);
        return new Rectangle((int)p.getX(), (int)p.getY(), getBoxWidth(node), getBoxHeight());
    }

    private Rectangle getBounds(Set<Long> nodes) {
        Rectangle bounds = null;
        for (Long node : nodes) {
            if (positions.containsKey(node)) {
                bounds = bounds == null ? getBox(node) : bounds.union(getBox(node));
            }
        }
        // An empty set yields an empty rectangle at (0, 0), so the graph size is just the margins,
        // 60 × 60.
        return bounds == null ? new Rectangle() : bounds;
    }

    private Dimension getGraphSize() {
        Rectangle bounds = getBounds(getVisibleNodes());
        return new Dimension(bounds.width + 2 * MARGIN, bounds.height + 2 * MARGIN);
    }

    private Long nodeAt(int x, int y) {
        Rectangle bounds = getBounds(getVisibleNodes());
        // Inverts the painting transform: undo the zoom, then the shift by MARGIN − bounds.
        // Example: with zoom 2, bounds.x = −50 and mouse x = 100, the result is 100 / 2 − 30 +
        // (−50) = −30.
        double graphX = x / zoom - MARGIN + bounds.x;
        double graphY = y / zoom - MARGIN + bounds.y;
        for (Long node : getVisibleNodes()) {
            if (getBox(node).contains(graphX, graphY)) {
                return node;
            }
        }
        return null;
    }

    private void scrollToNode(Long node) {
        Rectangle bounds = getBounds(getVisibleNodes());
        Rectangle box = getBox(node);
        // Applies the same transform forward, from the unzoomed box to component pixels.
        scrollRectToVisible(new Rectangle((int)((box.x - bounds.x + MARGIN) * zoom), (int)((box.y - bounds.y + MARGIN) * zoom),
            (int)(box.width * zoom), (int)(box.height * zoom)));
    }

    private void showMenu(MouseEvent e) {
        if (menu != null) {
            menu.show(this, e.getX(), e.getY());
        }
    }

    //---------------------------------------------------------- Painting

    public Dimension getPreferredSize() {
        Dimension size = getGraphSize();
        // Scaled so that an enclosing scroll pane's scroll range follows the zoom.
        return new Dimension((int)(size.width * zoom), (int)(size.height * zoom));
    }

    protected void paintComponent(Graphics graphics) {
        // Draws on a copy of the Graphics so that the scale, translation, stroke and hints do not
        // reach other painting; the copy is disposed on both exits.
        Graphics2D g = (Graphics2D)graphics.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (graph == null) {
            g.dispose();
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Set<Long> visible = getVisibleNodes();
        Rectangle bounds = getBounds(visible);
        // Scale first, then translate, so the translation is in unzoomed units and the top-left of
        // the bounds lands at (MARGIN, MARGIN) before zooming.
        g.scale(zoom, zoom);
        g.translate(MARGIN - bounds.x, MARGIN - bounds.y);

        // Calls are drawn before the boxes, so the boxes cover the part of each line that lies
        // inside the caller's box.
        if (showEdges) {
            g.setColor(Color.gray);
            g.setStroke(new BasicStroke(1f));
            for (ReferenceEntry edge : graph.getHandles()) {
                // Only calls whose ends both pass the filter are drawn; self calls are not drawn.
                if (visible.contains(edge.getFromId()) && visible.contains(edge.getToId()) && !edge.getFromId().equals(edge.getToId())) {
                    paintEdge(g, getBox(edge.getFromId()), getBox(edge.getToId()));
                }
            }
        }

        FontMetrics metrics = g.getFontMetrics();
        for (Long node : visible) {
            Rectangle box = getBox(node);
            boolean selected = selectedNodes.contains(node);
            // Chosen nodes get a fill of their own; a selected node is shown by a thicker blue
            // border.
            g.setColor(initialNodes.contains(node) ? new Color(255, 240, 200) : new Color(230, 238, 255));
            g.fillRoundRect(box.x, box.y, box.width, box.height, 8, 8);
            g.setColor(selected ? Color.blue : Color.darkGray);
            g.setStroke(new BasicStroke(selected ? 2f : 1f));
            g.drawRoundRect(box.x, box.y, box.width, box.height, 8, 8);
            g.setColor(Color.black);
            // Baseline of the first line: top padding plus the font ascent. The values move down a
            // line only when labels are drawn.
            int y = box.y + PADDING + metrics.getAscent();
            if (showLabels) {
                g.drawString(getName(node), box.x + PADDING, y);
                y += metrics.getHeight();
            }
            if (showValues) {
                g.drawString(getValueText(node), box.x + PADDING, y);
            }
        }
        g.dispose();
    }

    private static void paintEdge(Graphics2D g, Rectangle from, Rectangle to) {
        double x1 = from.getCenterX();
        double y1 = from.getCenterY();
        double x2 = to.getCenterX();
        double y2 = to.getCenterY();
        // The line ends where it enters the callee's box, so the arrowhead stays visible.
        Point2D end = clip(to, x1, y1, x2, y2);
        g.drawLine((int)x1, (int)y1, (int)end.getX(), (int)end.getY());
        double angle = Math.atan2(end.getY() - y1, end.getX() - x1);
        // Two 9-pixel strokes at ±0.4 radians around the reverse of the line's direction form the
        // arrowhead.
        for (double side : new double[] {-0.4, 0.4}) {
            g.drawLine((int)end.getX(), (int)end.getY(),
                (int)(end.getX() - 9 * Math.cos(angle + side)), (int)(end.getY() - 9 * Math.sin(angle + side)));
        }
    }

    /**
     * The point where the line from the first point to the center of the box enters the box.
     */
    private static Point2D clip(Rectangle box, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double scale = 1.0;
        // The scale is the largest fraction of the center-to-point vector that stays inside the
        // box on both axes, capped at 1. Example: a box of 100×40 centered at (200, 100) and a
        // point at (0, 100) give dx = 200 and dy = 0, so the scale is 0.25 and the result is (150,
        // 100), on the left edge.
        if (dx != 0) {
            scale = Math.min(scale, Math.abs(box.width / 2.0 / dx));
        }
        if (dy != 0) {
            scale = Math.min(scale, Math.abs(box.height / 2.0 / dy));
        }
        // With the first point at the box center, dx and dy are 0, the scale stays 1, and the
        // result is that point.
        return new Point2D.Double(x2 - dx * scale, y2 - dy * scale);
    }
}
