package com.zendeno.frontend.ui.panel.section;

import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.JPanel;

/**
 * A panel that a view shows as part of its content.
 */
public abstract class ContentPanel<F extends BaseWindow> extends JPanel
{
    private final DockableView<F> view;

    protected ContentPanel(DockableView<F> view)
    {
        this.view = view;
    }

    public DockableView<F> getView()
    {
        return view;
    }

    /**
     * Called when the panel is shown.
     */
    public void onActivate()
    {
        revalidate();
        repaint();
    }

    /**
     * Hands the view's settings on to what the panel shows.
     */
    public void applySettings()
    {
        view.refresh();
    }
}
