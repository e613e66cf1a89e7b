/*
 * Renders incoming reference rows as styled labels with a composite icon. One CompositeIcon serves
 * as leaf, open and closed icon, and each render clears and refills its list: a kind icon for
 * equivalent ancestor, single path or default, then a root or reference badge. The label text is
 * the object's description or the field's incoming text, followed by gray detail text when the
 * controller is selected and by a bracketed marker when one exists.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ReferenceContent;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.ui.panel.view.ViewIcons;
import com.shared.swing.ui.CompositeIcon;
import com.shared.swing.ui.StyledTextUtil;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

public class IncomingCellRenderer extends StyledTreeCellRenderer
{
    private static final Icon defaultIcon = FrontendApplication
            .loadIcon("incoming_default_16.png");
    private static final Icon pathIcon = FrontendApplication
            .loadIcon("incoming_single_path_16.png");
    private static final Icon ancestorIcon = FrontendApplication
            .loadIcon("incoming_equivalent_ancestor_16.png");
    private static final Icon rootIcon = FrontendApplication.loadIcon("root_16.png");
    private static final Icon referenceIcon = ViewIcons.REFERENCE;

    private AbstractReferencesView view;
    /**
     * Shared by all rows; its icon list is rebuilt on every render, so it only holds the icons of
     * the row being painted.
     */
    private CompositeIcon icons;

    public IncomingCellRenderer(AbstractReferencesView view)
    {
        this.view = view;
        
        icons = new CompositeIcon();
        // Seeds the composite with the default icon so it is not empty before the first render.
        icons.getIcons().add(defaultIcon);
        
        setLeafIcon(icons);
        setOpenIcon(icons);
        setClosedIcon(icons);
    }

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        List list = icons.getIcons();
        // Cleared first so icons from the previous row do not pile up.
        list.clear();
        
        if (value instanceof ReferenceNode)
        {
            ReferenceNode node = (ReferenceNode) value;
            // Equivalent ancestor wins over single path; a node with neither gets the default
            // icon.
            if (node.isEquivalentAncestor())
                list.add(ancestorIcon);
            else if (node.isSinglePath())
                list.add(pathIcon);
            else
                list.add(defaultIcon);

            FrontendSession frontendSession = view.getHeapWalker().getController().getFrontendSession();
            ValueReference object = node.getObject();
            ArrayContent field = object.getValue();
            StringBuffer sb = new StringBuffer();
            // Roots and objects without a value fall back to their description, with class and
            // thread names from the session.
            if (object.isRoot() || field == null)
            {
                String nameForObject = object.getDescription(frontendSession.getClassTable(),
                        frontendSession.getThreads()).getText();
                sb.append(nameForObject);
            }
            else
            {
                sb.append(field.getIncomingText(object));
            }
            
            // The root badge wins over the reference badge; a non-root whose value is not a
            // ReferenceContent gets no badge.
            if (object.isRoot())
                list.add(rootIcon);
            else if (field instanceof ReferenceContent)
                list.add(referenceIcon);

            if (field != null && view.getController().isSelected())
            {
                sb.append(" {");
                sb.append(view.getHeapWalker().getController().getDetailsText(field));
                // Wraps the detail text in StyledLabelBuilder's {text:f:(r,g,b)} syntax, so it is
                // drawn in gray.
                sb.append(":f:(128,128,128)}");
            }
            if (field != null && field.isMarkable())
            {
                String marker = view.getHeapWalker()
                        .getController().getMarker(
                                field);
                if (marker != null)
                {
                    sb.append(" [");
                    // Escaped so characters in the marker are not read as style syntax.
                    sb.append(StyledTextUtil.escape(marker));
                    sb.append("]");
                }
            }
            
            // The renderer is reused across rows, so style ranges from the last row are removed
            // before the new text is set.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, sb.toString());
        }
        else
        {
            // Other values, such as the placeholder node, get default rendering with the icon list
            // left empty.
            super.customizeStyledLabel(tree, value, sel, expanded, leaf, row,
        		    hasFocus);
        }
    }
}
