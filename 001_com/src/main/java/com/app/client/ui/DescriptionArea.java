package com.app.client.ui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

/**
 * Read-only, transparent text in the label font that wraps at word boundaries. Its preferred
 * height follows its current width, so a panel that lays out twice (LayoutPanel) gets the height
 * of the wrapped text.
 */
public class DescriptionArea extends JTextPane {

    public DescriptionArea() {
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setBorder(null);
        setMargin(new Insets(0, 0, 0, 0));
        JLabel label = new JLabel();
        setFont(label.getFont());
        setForeground(label.getForeground());
    }

    /**
     * @param alignment 0 left, 1 centred, 2 right, 3 justified
     */
    public void setAlignment(int alignment) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributes, alignment);
        StyledDocument document = getStyledDocument();
        document.setParagraphAttributes(0, document.getLength() + 1, attributes, false);
        // keeps the alignment for text set later
        setParagraphAttributes(attributes, false);
    }

    public void setText(String text) {
        AttributeSet paragraph = getParagraphAttributes();
        super.setText(text);
        StyledDocument document = getStyledDocument();
        document.setParagraphAttributes(0, document.getLength() + 1, paragraph, false);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        int width = getWidth();
        if (width > 0) {
            View root = getUI().getRootView(this);
            root.setSize(width, Integer.MAX_VALUE);
            size = new Dimension(width, (int) Math.ceil(root.getPreferredSpan(View.Y_AXIS)));
        }
        return size;
    }

    public Dimension getMinimumSize() {
        Dimension size = getPreferredSize();
        return new Dimension(0, size.height);
    }
}
