package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.model.ViewSpec;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ValueColumn;

import java.util.function.Supplier;

/**
 * A section of the session window that builds its views itself: initialize creates them in
 * initComponents and adds them in registerPanels.
 */
public abstract class ViewContext extends ViewContainer implements ThreadsViewContainer {

    /** The availability of views that need nothing beyond a session. */
    protected static final ViewAvailability DEFAULT_AVAILABILITY = new ViewAvailability();

    /** The section takes a copy of the settings, so that its views' requirements stay its own. */
    protected ViewContext(SessionWindow owner, ViewSpec viewSpec, ViewAvailability settings) {
        super(owner, (ViewAvailability)settings.copy());
    }

    /** A section whose views need nothing beyond a session of their own. */
    protected ViewContext(SessionWindow owner) {
        super(owner);
    }

    public ViewAvailability getSettings() {
        return getAvailability();
    }

    /** The availability of the views that the section's views start from. */
    public ValueColumn<SessionWindow> getSessionColumn() {
        return getAvailability();
    }

    /** Gives each view that extends the section's availability a copy of its own. */
    public Supplier<ValueColumn<SessionWindow>> getFactory() {
        return new Supplier<ValueColumn<SessionWindow>>() {
            public ValueColumn<SessionWindow> get() {
                return getAvailability().copy();
            }
        };
    }

    protected void initialize() {
        initComponents();
        registerPanels();
    }

    protected void initComponents() {
    }

    protected void registerPanels() {
    }

    protected void registerPanel(String name, DockableView view) {
        view.setName(name);
        addView(view);
    }

    /** Called when the window's session changed; the views are shown anew. */
    public void onSessionChanged() {
        reload();
    }
}
