package com.zendeno.frontend.ui.panel.columns;

import com.app.client.export.HtmlImages;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;
import com.zendeno.core.model.stats.AbstractStats;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.timeline.BookmarkHandler;
import com.zendeno.frontend.ui.panel.timeline.ProfileView;
import com.zendeno.frontend.ui.panel.timeline.TimeScale;
import com.zendeno.frontend.views.ViewParent;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A view of telemetry data over time: statistics that grow with each sample, along a time axis
 * with bookmarks. The view is in a state, such as recording, and may show a notice instead of the
 * data.
 */
public abstract class ProfileColumn<F extends BaseWindow, X extends AbstractStats> extends ProfileView<F, X>
{
    private final X stats;
    private BookmarkHandler bookmarkHandler;
    private String state = "";

    public ProfileColumn(ViewParent parent, X stats, ValueColumn<F> availability)
    {
        super(parent, (F)parent.getWindow(), availability);
        this.stats = stats;
    }

    /**
     * The statistics that the view shows.
     */
    public X getStats()
    {
        return stats;
    }

    public X getData()
    {
        return stats;
    }

    public F getOwnerWindow()
    {
        return getWindow();
    }

    /**
     * The component that dialogs about the view are shown over.
     */
    public Component getViewComponent()
    {
        return this;
    }

    //---------------------------------------------------------- Construction

    /**
     * The record action is created first, because the menu and the toolbar of the view hold it.
     */
    protected void createComponents()
    {
        createRecordControl();
        super.createComponents();
        bookmarkHandler = createNoticePanel();
    }

    protected void populateMenu(PopupMenuBuilder menu)
    {
        super.populateMenu(menu);
        addToolbarItems(menu);
    }

    protected void populateToolbar(ToolbarBuilder toolbar)
    {
        super.populateToolbar(toolbar);
        addMenuItems(toolbar);
    }

    /**
     * Creates the action that starts and stops recording.
     */
    protected void createRecordControl()
    {
    }

    /**
     * What adds, finds and removes the bookmarks on the view's time axis.
     */
    protected abstract BookmarkHandler createNoticePanel();

    /**
     * Adds the view's entries to the window's View menu.
     */
    protected void addToolbarItems(PopupMenuBuilder builder)
    {
    }

    /**
     * Adds the view's buttons to the window's toolbar.
     */
    protected void addMenuItems(ToolbarBuilder builder)
    {
    }


    public BookmarkHandler getBookmarkHandler()
    {
        ensureComponents();
        return bookmarkHandler;
    }

    //---------------------------------------------------------- Time axis

    protected TimeScale createTimeScale()
    {
        return createTableModel();
    }

    /**
     * The time axis and what is shown along it.
     */
    protected TimeScale createTableModel()
    {
        return new TimeScale();
    }

    /**
     * What the view shows along its time axis.
     */
    public TimeScale getContent()
    {
        return getTimeScale();
    }

    //---------------------------------------------------------- State

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
        refreshView();
    }

    /**
     * A state other than "enabled" names the panel, such as a record notice, that the view shows
     * instead of its content.
     */
    protected String getStateCard()
    {
        return state.length() == 0 || state.equals("enabled") ? super.getStateCard() : state;
    }

    public void onActivate()
    {
        getTimeScale().setRecording(true);
        refresh();
    }

    public void onDeactivate()
    {
        getTimeScale().setRecording(false);
    }

    public void onViewSelected()
    {
        refresh();
    }

    /**
     * Drops the collected data.
     */
    public void onClear()
    {
        stats.reset();
        refreshView();
    }

    /**
     * Shows the data of a metric again after it changed: its listeners, such as charts, are told,
     * and the view is painted again.
     */
    public void updateMetric(AbstractStats metric)
    {
        if (metric != null)
            metric.notifyListeners();
        refreshView();
    }

    /**
     * Paints the data again.
     */
    public void refreshView()
    {
        revalidate();
        repaint();
    }

    /**
     * Shows the data from the start of the time axis again.
     */
    public void resetView()
    {
        getTimeScale().setOffset(0);
        showCard(null);
    }

    /**
     * Shows the data after it changed.
     */
    public void updateView()
    {
        refreshView();
    }

    protected boolean supportsExport()
    {
        return true;
    }

    /**
     * Writes the lines that describe the view, the view as it is shown, and its bookmarks.
     */
    protected boolean exportView(PrintWriter out, File file)
    {
        List<InfoEntry> items = new ArrayList<InfoEntry>();
        addInfoItems(items);
        HtmlTable.writeInfo(out, items, file);
        // a view that is not in front, as in a command line export, shows whether it applies now
        refresh();
        HtmlImages.writeComponent(out, this, getExportName(), file);
        getBookmarkHandler().writeBookmarksHtml(out, file);
        return true;
    }

    /**
     * Adds the lines that describe the view's state to an export.
     */
    protected void addInfoItems(List items)
    {
        String title = getTitle();
        if (title != null)
            items.add(new InfoEntry("View", title));
    }
}
