/*
 * Supplies the per-row values for the call tree table. For each direct child of the root it builds
 * an array of display value, time per level, an optional average, the count and a description;
 * deeper nodes pass their user object through unchanged. It also holds a search highlight, a text
 * plus a path, and applies it to the name column's renderer. editValue turns the time cell into
 * ProportionValues for the bar renderer in column 2. The protected hooks getDescription and
 * getTotalValue return an empty string and zero here.
 */
package com.zendeno.frontend.calltree;

import com.app.client.ui.renderer.StyledLabelBase;
import com.ui.toolkit.components.treetable.TreeTable;
import com.ui.toolkit.components.treetable.TreeTableCellRenderer;
import com.zendeno.core.heap.CallTreeNode.CallTreeNodeKey;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.classbrowser.ProportionBarRenderer;
import com.zendeno.frontend.classbrowser.ProportionBarRenderer.ProportionValues;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;

public class CallTreeRenderer extends TreeTableCellRenderer {
    private static final Icon warningIcon = FrontendApplication.getIcon("warning_triangle_16.png");

    private String highlightText;
    private TreePath highlightPath;
    private AbstractTreeView owner;

    public CallTreeRenderer(AbstractTreeView owner, TreeTable model, TreeCellRenderer baseRenderer) {
        super(model, baseRenderer);

        this.owner = owner;

        setExpandedIcon(warningIcon);
        setCollapsedIcon(warningIcon);
        setLeafIcon(warningIcon);
    }

    public void setHighlight(String text, TreePath path) {
        this.highlightText = text;
        this.highlightPath = path;
    }

    public AbstractTreeView getOwner() {
        return owner;
    }

    public void clearHighlight() {
        highlightText = null;
        highlightPath = null;
    }

    /**
     * Assumes column 2 is rendered by a ProportionBarRenderer; any other renderer there makes the
     * cast throw ClassCastException.
     */
    public ProportionBarRenderer getValueRenderer() {
        JTable valueTable = getTable();
        TableColumn column = valueTable.getColumnModel().getColumn(2);

        return (ProportionBarRenderer) column.getCellRenderer();
    }

    /**
     * Column 3 is read as the average column only when the owner has one; otherwise null is
     * returned, and callers must check for it.
     */
    public ValueCellRenderer getPercentRenderer() {
        if (owner.hasAverageColumn()) {
            JTable valueTable = getTable();
            TableColumn column = valueTable.getColumnModel().getColumn(3);

            return (ValueCellRenderer) column.getCellRenderer();
        }

        return null;
    }

    public Object getRowValues(Object node, JTree tree) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
        TreeNode parent = treeNode.getParent();

        // The root has no parent and gets no row values.
        if (parent == null) {
            return null;
        }

        // Only nodes one level below the root get the full value array; deeper nodes fall to the
        // else branch.
        if (parent.getParent() == null) {
            JTable valueTable = getTable();

            StyledLabelBase nameRenderer = (StyledLabelBase) valueTable.getColumnModel().getColumn(1).getCellRenderer();

            // The highlight is set or cleared on every call because one name renderer paints all
            // rows, so a highlight left over from one row would show on the next.
            if (nameRenderer != null) {
                // highlight
                if (highlightPath != null && node == highlightPath.getLastPathComponent()) {
                    nameRenderer.setHighlightText(highlightText);
                } else {
                    nameRenderer.setHighlightText(null);
                }
            }

            Icons icons = (Icons) node;
            // Values are refreshed before the key and display value are read, so the row reflects
            // the node's current figures.
            icons.updateValues();

            List<Object> values = new ArrayList<Object>();
            CallTreeNodeKey key = icons.getKey();
            CallTreeModel model = (CallTreeModel) tree.getModel();

            values.add(icons.getDisplayValue());
            // Time is divided by the model's level count; with getLevels() returning 1, a time of
            // 5000 is shown as 5000.
            values.add(_Long.valueOf(key.getTime() / model.getLevels()));

            // The array order must match the column order: it has five entries with the average
            // column and four without it.
            if (owner.hasAverageColumn()) {
                values.add(getAverageTime(icons));
            }

            values.add(getCount(icons));
            values.add(getDescription(icons.getKey()));

            return values.toArray();
        } else {
            return treeNode.getUserObject();
        }
    }

    protected Object getAverageTime(Icons icons) {
        int count = icons.getKey().getCount();
        long time = icons.getKey().getTime();

        // A zero count would divide by zero, so the total time stands in as the average. For
        // example, time 900 with count 3 gives 300, and with count 0 gives 900.
        if (count == 0) {
            return _Long.valueOf(time);
        }

        return _Long.valueOf(time / count);
    }

    protected Object getCount(Icons icons) {
        return _Integer.valueOf(icons.getKey().getCount());
    }

    protected String getDescription(CallTreeNodeKey key) {
        return "";
    }

    protected long getTotalValue(CallTreeNodeKey key) {
        return 0;
    }

    /**
     * When row is 1, the value must be a Long and the node an Icons, or the casts fail; other rows
     * return the value untouched.
     */
    protected Object editValue(JTree tree, Object node, int row, Object value) {
        if (row == 1) {
            ProportionBarRenderer renderer = getValueRenderer();
            ProportionValues v = renderer.getValues();
            Long currentValue = (Long) value;
            Icons icons = (Icons) node;
            CallTreeNodeKey key = icons.getKey();
            long totalValue = getTotalValue(key);
            CallTreeModel model = (CallTreeModel) tree.getModel();

            // The ProportionValues object belongs to the renderer and is filled in place and
            // returned, so the same instance serves every row painted.
            v.setValue(currentValue);
            v.setLimit((int) (totalValue / model.getLevels()));

            return v;
        }

        return value;
    }
}
