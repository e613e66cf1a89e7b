package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A section of the session window, such as the CPU views, that shows one of its views at a time,
 * picked from the tabs of its views.
 */
public abstract class ViewGroup extends JPanel implements ViewParent {

    private final SessionWindow window;
    private final ViewAvailability availability;
    private final List<DockableView> views = new ArrayList<DockableView>();
    private final CardLayout cardLayout = new CardLayout();
    private final JTabbedPane viewTabs = new JTabbedPane();
    private DockableView currentView;

    protected ViewGroup(SessionWindow window) {
        this(window, new ViewAvailability());
    }

    protected ViewGroup(SessionWindow window, ViewAvailability availability) {
        this.window = window;
        this.availability = availability;
        setLayout(cardLayout);
        viewTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int index = viewTabs.getSelectedIndex();
                if (index >= 0 && views.get(index) != currentView) {
                    window.onDeselect(currentView);
                    currentView = views.get(index);
                    window.onSelect(currentView);
                    refreshCurrentView();
                }
            }
        });
        // The context menu of a view's tab, which undocks the view, is that of the view.
        viewTabs.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }

            private void showPopupMenu(MouseEvent e) {
                int index = viewTabs.indexAtLocation(e.getX(), e.getY());
                if (e.isPopupTrigger() && index >= 0) {
                    viewTabs.setSelectedIndex(index);
                    currentView.getPopupMenu().show(viewTabs, e.getX(), e.getY());
                }
            }
        });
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
        if (views.isEmpty()) {
            add(viewTabs, "views");
        }
        views.add(view);
        if (currentView == null) {
            currentView = view;
        }
        // The view goes into its tab when it is first shown, once the window is complete.
        viewTabs.addTab(view.getTitle(), new JPanel(new BorderLayout()));
        revalidate();
    }

    /** Shows the view in front anew, putting it into its tab in its dock panel first. */
    private void refreshCurrentView() {
        JPanel tab = (JPanel)viewTabs.getComponentAt(views.indexOf(currentView));
        if (tab.getComponentCount() == 0) {
            // The dock panel, which holds the view while it is docked, needs the view's components.
            currentView.getContentPanel();
            currentView.getDockPanel().showView();
            tab.add(currentView.getDockPanel(), BorderLayout.CENTER);
            tab.revalidate();
        }
        currentView.onViewSelected();
    }

    /** Shows the section in front. */
    public void showView() {
        window.getMainView().select(this);
    }

    /** Shows one of the section's views. */
    public void showView(DockableView view) {
        int index = views.indexOf(view);
        if (view == currentView) {
            refreshCurrentView();
        } else if (index >= 0) {
            viewTabs.setSelectedIndex(index);
        }
    }

    /** Returns the view that the section shows, or null if it has none. */
    public DockableView getCurrentView() {
        return currentView;
    }

    /** Called when a session or snapshot has been opened in the window. */
    public void activate() {
        for (DockableView view : getViews()) {
            view.onActivate();
        }
    }

    /** Called when the session of the window has ended. */
    public void deactivate() {
        for (DockableView view : getViews()) {
            view.onDeactivate();
        }
    }

    /** Called when the user asks for the latest data of the profiled JVM. */
    public void refresh() {
    }

    /** Called when the data of the session is dropped, before another session or snapshot opens. */
    public void clear() {
        for (DockableView view : getViews()) {
            view.onClear();
        }
    }

    /** Reloads the data of the view that the section shows. */
    public void reload() {
        if (currentView != null) {
            refreshCurrentView();
        }
    }
}
