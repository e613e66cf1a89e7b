package com.desktop.common.swing.scroll;

import java.awt.BorderLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Shows a header to the left of a content and scrolls both vertically with one scroll bar. The
 * scroll range is the larger content height of the two.
 */
public class ScrollArea extends JPanel {

    private final ScrollContent header;
    private final ScrollContent content;
    private final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

    public ScrollArea(ScrollContent header, ScrollContent content) {
        super(new BorderLayout());
        this.header = header;
        this.content = content;
        add(header, BorderLayout.WEST);
        add(content, BorderLayout.CENTER);
        add(scrollBar, BorderLayout.EAST);

        scrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                ScrollArea.this.header.repaint();
                ScrollArea.this.content.repaint();
            }
        });
        content.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateScrollBar();
            }
        });
    }

    public ScrollContent getHeader() {
        return header;
    }

    public ScrollContent getContent() {
        return content;
    }

    public JScrollBar getScrollBar() {
        return scrollBar;
    }

    public int getVerticalOffset() {
        return scrollBar.getValue();
    }

    /**
     * Fits the scroll range to the content heights and the visible height; call it when the
     * content size changes.
     */
    public void updateScrollBar() {
        int total = Math.max(header.getContentSize().height, content.getContentSize().height);
        int visible = content.getHeight();
        int value = Math.max(0, Math.min(scrollBar.getValue(), total - visible));
        scrollBar.setValues(value, visible, 0, Math.max(total, visible));
        scrollBar.setBlockIncrement(Math.max(visible, 1));
    }
}
