package com.desktop.common.swing.scroll;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * A part of a scroll area. It paints the part of its content that the area's vertical offset
 * shows.
 */
public abstract class ScrollContent extends JComponent {

    /**
     * The full size of the content, of which the component shows a part.
     */
    public abstract Dimension getContentSize();
}
