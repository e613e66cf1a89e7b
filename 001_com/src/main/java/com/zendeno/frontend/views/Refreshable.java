/*
 * Single-method contract for components that redraw their content on demand.
 */
package com.zendeno.frontend.views;

public interface Refreshable {
    void refresh();
}
