package com.zendeno.frontend.ui.panel;

import javax.swing.JComponent;

/**
 * A component in which the user enters or picks a value of type T.
 */
public interface ValueInput<T>
{
    JComponent asComponent();

    boolean isEmpty();

    String getText();

    void clear();
}
