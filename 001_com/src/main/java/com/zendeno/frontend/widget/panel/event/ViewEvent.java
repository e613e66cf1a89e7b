package com.zendeno.frontend.widget.panel.event;

/**
 * An event of a view that the window handles itself before passing it on as a panel event.
 */
public interface ViewEvent extends PanelEvent {
}
