package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A section of the session window, such as the CPU views, that shows one of its views at a time.
 */
public abstract class ViewGroup extends JPanel implements ViewParent {

    private final SessionWindow window;
    private final ViewAvailability availability;
    private final List<DockableView> views = new ArrayList<DockableView>();
    private final CardLayout cardLayout = new CardLayout();
    private DockableView currentView;

    protected ViewGroup(SessionWindow window) {
        this(window, new ViewAvailability());
    }

    protected ViewGroup(SessionWindow window, ViewAvailability availability) {
        this.window = window;
        this.availability = availability;
        setLayout(cardLayout);
    }

    /** Returns the availability that the views of the section share. */
    public ViewAvailability getAvailability() {
        return availability;
    }

    public SessionWindow getWindow() {
        return window;
    }

    public SessionWindow getSessionWindow() {
        return window;
    }

    public SessionWindow getSession() {
        return window;
    }

    /** Returns the views of the section in the order of the Go To menu. */
    public List<DockableView> getViews() {
        return views;
    }

    protected void addView(DockableView view) {
        views.add(view);
        add(view, String.valueOf(views.size() - 1));
        if (currentView == null) {
            currentView = view;
        }
    }

    /** Shows the section in front. */
    public void showView() {
        window.getMainView().select(this);
    }

    /** Shows one of the section's views. */
    public void showView(DockableView view) {
        int index = views.indexOf(view);
        if (index >= 0) {
            currentView = view;
            cardLayout.show(this, String.valueOf(index));
            view.refresh();
        }
    }

    /** Returns the view that the section shows, or null if it has none. */
    public DockableView getCurrentView() {
        return currentView;
    }

    /** Reloads the data of the view that the section shows. */
    public void reload() {
        if (currentView != null) {
            currentView.refresh();
        }
    }
}
