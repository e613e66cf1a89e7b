package com.ui.toolkit.components.renderers;

/**
 * Marks a table that creates and keeps its own cell renderer.
 */
public interface RendererHost {
}
