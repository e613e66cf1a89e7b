package com.shared.swing.ui;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

/**
 * Tree cell renderers.
 */
public class TreeCellRenderers {

    private TreeCellRenderers() {
    }

    /**
     * Shows a node as a row of styled labels. The value passed on is an array holding the
     * styled text of each label; a null entry leaves that label as it is. Any other value is
     * shown in the first label. The tree's node icon goes on the first label.
     */
    public static class MultiLabelRenderer extends DefaultTreeCellRenderer {

        private final StyledLabel[] labels;
        private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        public MultiLabelRenderer(int count) {
            labels = new StyledLabel[count];
            for (int i = 0; i < count; i++) {
                labels[i] = new StyledLabel();
                labels[i].setOpaque(false);
                panel.add(labels[i]);
            }
        }

        public StyledLabel[] getLabels() {
            return labels;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value instanceof Object[] ? "" : value, sel, expanded,
                leaf, row, hasFocus);
            if (value instanceof Object[]) {
                Object[] texts = (Object[])value;
                for (int i = 0; i < labels.length && i < texts.length; i++) {
                    if (texts[i] != null) {
                        StyledLabelBuilder.setStyledText(labels[i], texts[i].toString());
                    }
                }
            } else {
                StyledLabelBuilder.setStyledText(labels[0], StyledTextUtil.escape(String.valueOf(value)));
            }
            labels[0].setIcon(getIcon());
            for (StyledLabel label : labels) {
                label.setForeground(getForeground());
                label.setFont(getFont());
            }
            panel.setOpaque(sel);
            panel.setBackground(sel ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor());
            panel.setEnabled(tree.isEnabled());
            return panel;
        }
    }
}
