package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.SessionWindow;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel of options of a session window's views.
 */
public abstract class SessionPanel extends JPanel
{
    private final SessionWindow window;

    protected SessionPanel(SessionWindow window)
    {
        this.window = window;
    }

    public SessionWindow getSessionWindow()
    {
        return window;
    }

    /**
     * Gives the panel the look of option panels, once its components exist.
     */
    protected void initBase()
    {
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
}
