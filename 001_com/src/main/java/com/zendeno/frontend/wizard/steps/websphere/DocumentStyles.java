package com.zendeno.frontend.wizard.steps.websphere;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The text attributes of the instructions and summaries that the integration wizards write into
 * their styled documents.
 */
public class DocumentStyles
{
    public static final AttributeSet PLAIN = new SimpleAttributeSet();
    public static final AttributeSet BOLD = createBold(false);
    /**
     * A command that the user types, in a fixed-width font.
     */
    public static final AttributeSet COMMAND = createBold(true);

    public static final AttributeSet PLAIN_STYLE = PLAIN;
    public static final AttributeSet HIGHLIGHT_STYLE = BOLD;

    private DocumentStyles()
    {
    }

    private static AttributeSet createBold(boolean monospaced)
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setBold(attributes, true);
        if (monospaced) {
            StyleConstants.setFontFamily(attributes, "Monospaced");
        }
        return attributes;
    }
}
