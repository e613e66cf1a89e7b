/*
 * Renders outgoing reference rows as three labels through MultiLabelRenderer: the object text, an
 * icon-only middle label, and the node's field name with optional gray details and a bracketed
 * marker. The labels array is reused across rows and passed to the base as the cell value, so each
 * ReferenceNode render overwrites entries 0 and 2.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.shared.swing.ui.StyledTextUtil;
import com.shared.swing.ui.TreeCellRenderers;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;

public class OutgoingCellRenderer extends TreeCellRenderers.MultiLabelRenderer
{
    private static final Icon outgoingIcon = FrontendApplication
            .loadIcon("outgoing_single_16.png");
    private static final Icon outgoingAncestorIcon = FrontendApplication
            .loadIcon("outgoing_single_equivalent_ancestor_16.png");

    private AbstractReferencesView view;
    /**
     * Entries 0 and 2 are rewritten per ReferenceNode; entry 1 is never set here while the middle
     * label carries only the icon.
     */
    private String[] labels = new String[3];

    public OutgoingCellRenderer(AbstractReferencesView view)
    {
        super(3);
        // The middle label shows no text, only the direction icon set per row.
        getLabels()[1].setText("");
        this.view = view;
        // No tree icons; the node kind is shown by the middle label's icon.
        setLeafIcon(null);
        setOpenIcon(null);
        setClosedIcon(null);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
    {
        if (value instanceof ReferenceNode)
        {
            ReferenceNode node = (ReferenceNode) value;
            
            Icon icon;
            // Equivalent ancestors get their own icon; every other node gets the plain outgoing
            // icon.
            if (node.isEquivalentAncestor())
                icon = outgoingAncestorIcon;
            else
                icon = outgoingIcon;
            
            getLabels()[1].setIcon(icon);

            FrontendSession frontendSession = view.getHeapWalker().getController().getFrontendSession();
            ValueReference object = node.getObject();
            ArrayContent field = object.getValue();
            // Roots and objects with no value fall back to their description, with the session's
            // class and thread names.
            if (object.isRoot() || field == null)
            {
                String nameForObject = object.getDescription(frontendSession.getClassTable(),
                        frontendSession.getThreads()).getText();
                // The trailing space separates the object text from the icon label.
                labels[0] = nameForObject + " ";
            }
            else
            {
                labels[0] = field.getOutgoingText(object) + " ";
            }

            StringBuffer sb = new StringBuffer();
            // Two leading spaces pad the field name away from the icon.
            sb.append("  ");
            ArrayContent fieldRef = node.getField();
            // The node's field is null for a non-expandable node; then only the padding is shown.
            if (fieldRef != null)
            {
                sb.append(fieldRef.getDisplayName());
                // Gray details in StyledLabelBuilder's {text:f:(r,g,b)} syntax, as in the incoming
                // renderer.
                if (view.getController().isSelected())
                {
                    sb.append(" {");
                    sb.append(view.getHeapWalker().getController().getDetailsText(fieldRef));
                    sb.append(":f:(128,128,128)}");
                }
                if (fieldRef.isMarkable())
                {
                    String marker = view.getHeapWalker()
                            .getController().getMarker(
                                    fieldRef);
                    if (marker != null)
                    {
                        sb.append(" [");
                        sb.append(StyledTextUtil.escape(marker));
                        sb.append("]");
                    }
                }
            }
            labels[2] = sb.toString();
        }
        return super.getTreeCellRendererComponent(tree, labels, sel, expanded,
                leaf, row, hasFocus);
    }
}
