/*
 * Holds one mark on the time axis: its kind, an int position and a description that can be edited.
 * Color and stroke are not stored but are taken from the kind on each call.
 */
package com.zendeno.core.heap;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * A named mark on the time axis.
 */
public class Bookmark {

    private BookmarkKind kind;
    private int position;
    private String description;

    public Bookmark(BookmarkKind kind, int position) {
        this.kind = kind;
        this.position = position;
        // Starts with the kind's default text, so a later setDescription changes only this
        // bookmark and leaves the kind's text as it is.
        this.description = kind.getDescription();
    }

    public BookmarkKind getKind() {
        return kind;
    }

    public int getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Color getColor() {
        return kind.getColor();
    }

    public BasicStroke getStroke() {
        return kind.getStroke();
    }
}
