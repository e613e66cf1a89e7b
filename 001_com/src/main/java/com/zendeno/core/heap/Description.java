package com.zendeno.core.heap;

/**
 * The text of a reference: a plain text and a display text in which styled parts are written as
 * {part:style}.
 */
public class Description {

    private String text;
    private String displayText;

    public Description(String text) {
        this(text, text);
    }

    public Description(String text, String displayText) {
        this.text = text;
        this.displayText = displayText;
    }

    public String getText() {
        return text;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String toString() {
        return text;
    }
}
