package com.zendeno.frontend.widget.panel.event;

/**
 * An event of a view that its window passes on to the window menu.
 */
public interface PanelEvent {
}
