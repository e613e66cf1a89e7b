// Stand-in for the outside library install4j (com.install4j), written from the project's callers.
package com.install4j.runtime.util;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text area that shows wrapped text like a label: not editable, not focusable, transparent and
 * in the label font.
 */
public class DisplayTextArea extends JTextArea {

    public DisplayTextArea() {
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
