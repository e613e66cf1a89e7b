package com.zendeno.frontend.ui.panel.section;

import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A view made of panels that show parts of its data, and that keeps the settings those panels
 * are shown with.
 */
public abstract class ProfileSection<F extends BaseWindow> extends DockableView<F>
{
    private final ViewGroup context;
    private Object settings;

    public ProfileSection(ViewGroup context, ValueColumn<F> availability)
    {
        super(context, availability);
        this.context = context;
    }

    /**
     * The section that holds the view, and in which its panels are built.
     */
    public ViewGroup getContext()
    {
        return context;
    }

    public Object getSettings()
    {
        return settings;
    }

    /**
     * Takes over the settings of a panel and shows the panels with them.
     */
    public void setSettings(Object settings)
    {
        this.settings = settings;
        refresh();
    }

    /**
     * The lines that describe the view in the info area and in exports.
     */
    public InfoEntry[] getInfoEntries()
    {
        List<InfoEntry> entries = new ArrayList<InfoEntry>();
        String title = getTitle();
        if (title != null)
            entries.add(new InfoEntry("View", title));
        return entries.toArray(new InfoEntry[entries.size()]);
    }
}
