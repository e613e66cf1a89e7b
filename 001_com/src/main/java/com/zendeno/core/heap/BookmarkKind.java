/*
 * Gives each kind of bookmark a default description, an RGB color and a stroke of width 1.
 * Bookmark copies the description once when it is built and asks the kind for color and stroke on
 * every call, so every bookmark of one kind shares the same Color and BasicStroke instances.
 */
package com.zendeno.core.heap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * What set a bookmark; gives its default description and how it is drawn. Automatic bookmarks
 * are dashed.
 */
public enum BookmarkKind {
    USER("Bookmark", new Color(0, 0, 255), new BasicStroke(1f)),
    /**
     * The two recording kinds share a dashed pattern: dashes 4 units long with 4-unit gaps, butt
     * caps, miter joins with limit 10 and dash phase 0. USER has a plain solid stroke.
     */
    ALLOCATION_RECORDING_STARTED("Allocation recording started", new Color(0, 128, 0),
        new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f)),
    ALLOCATION_RECORDING_STOPPED("Allocation recording stopped", new Color(192, 0, 0),
        new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f));

    private final String description;
    private final Color color;
    private final BasicStroke stroke;

    BookmarkKind(String description, Color color, BasicStroke stroke) {
        this.description = description;
        this.color = color;
        this.stroke = stroke;
    }

    public String getDescription() {
        return description;
    }

    public Color getColor() {
        return color;
    }

    public BasicStroke getStroke() {
        return stroke;
    }
}
