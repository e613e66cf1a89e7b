package com.zendeno.frontend.ui.panel.data;

import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.ItemListModel;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.section.ContentPanel;
import com.zendeno.frontend.ui.panel.section.ProfileSection;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A view that shows one of several panels of data at a time, each under a name.
 */
public abstract class AbstractDataView<F extends BaseWindow> extends ProfileSection<F> implements DataModel<F>
{
    private CardLayout viewLayout;
    private JPanel views;
    private boolean listenersAdded;
    private final FilterAction filterAction = new FilterAction();

    public AbstractDataView(ViewGroup parent, ValueColumn<F> availability)
    {
        super(parent, availability);
    }

    public ItemListModel<F> getParentView()
    {
        return getSection();
    }

    /**
     * The option that shows or hides the filter fields of all the tables of the view.
     */
    public FilterAction getOptions()
    {
        return filterAction;
    }

    protected void ensureComponents()
    {
        super.ensureComponents();
        if (!listenersAdded)
        {
            listenersAdded = true;
            addListeners();
        }
    }

    protected void layoutComponents()
    {
        super.layoutComponents();
        viewLayout = new CardLayout();
        views = new JPanel(viewLayout);
        getContentPanel().add(views);
    }

    /**
     * Registers the view with the sources of its data.
     */
    protected void addListeners()
    {
    }

    public void addView(Component view, String name)
    {
        views.add(view, name);
    }

    public void showView(String name)
    {
        ensureComponents();
        viewLayout.show(views, name);
        // The panel shown may bring its own menu items and toolbar buttons.
        if (isShowing())
            refreshButtons();
    }

    public JMenuItem[] getMenuItems()
    {
        ContentPanel<?> panel = ContentPanel.getToolbarPanel(views);
        return panel != null ? panel.getMenuItems() : super.getMenuItems();
    }

    public AbstractButton[] getToolbarButtons()
    {
        ContentPanel<?> panel = ContentPanel.getToolbarPanel(views);
        return panel != null ? panel.getButtons() : super.getToolbarButtons();
    }

    /**
     * Calculates the data of the view anew; returns whether it was asked for.
     */
    public abstract boolean start();

    /**
     * An explicit refresh calculates the data of the view anew.
     */
    public void onRefresh()
    {
        start();
    }

    /**
     * Called when the view becomes the visible view of its section.
     */
    public void onActivate()
    {
        refresh();
    }
}
