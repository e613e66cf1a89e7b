package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.widget.BaseWindow;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A section of a window: the list of its views, each under a name, one of which is shown. As long
 * as the default column does not apply to the window, its message is shown instead.
 */
public class ItemListModel<F extends BaseWindow> extends JPanel
{
    private static final String ITEMS_CARD = "items";
    private static final String DEFAULT_CARD = "default";

    private final F ownerWindow;
    private final ValueColumn<F> defaultColumn;

    private final List<Node> nodes = new ArrayList<Node>();
    private CardLayout cardLayout;
    private JTabbedPane tabs;
    private JLabel defaultLabel;
    private DockableView<F> selected;

    public ItemListModel(F ownerWindow, ValueColumn<F> defaultColumn)
    {
        this.ownerWindow = ownerWindow;
        this.defaultColumn = defaultColumn;
    }

    /**
     * The section as a view model for a view of the window: the section itself if it is one, else
     * a model of its own that carries the window and the availability.
     */
    public static <F extends BaseWindow> ItemListModel<F> of(Object section, F window, ValueColumn<F> availability)
    {
        if (section instanceof ItemListModel)
            return (ItemListModel<F>)section;
        return new ItemListModel<F>(window, availability);
    }

    public F getOwnerWindow()
    {
        return ownerWindow;
    }

    public ValueColumn<F> getDefaultColumn()
    {
        return defaultColumn;
    }

    /**
     * The key under which the section is known, for example in help and settings.
     */
    public String getKey()
    {
        return getClass().getName();
    }

    /**
     * The key of the shown view, made of the section's key and the view's name; null if no view is
     * shown.
     */
    public String getSelectedKey()
    {
        Node node = findNode(selected);
        return node == null ? null : getKey() + "." + node.name;
    }

    protected void createComponents()
    {
        cardLayout = new CardLayout();
        setLayout(cardLayout);

        tabs = new JTabbedPane();
        tabs.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                onTabChanged();
            }
        });
        JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction("Close")
        {
            public void actionPerformed(ActionEvent e)
            {
                DockableView<F> item = getSelected();
                if (item != null)
                    onItemRemoved(item);
            }
        });
        tabs.setComponentPopupMenu(popup);

        JPanel defaultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        defaultPanel.setBackground(Color.white);
        defaultLabel = new JLabel();
        defaultPanel.add(defaultLabel);

        add(tabs, ITEMS_CARD);
        add(defaultPanel, DEFAULT_CARD);
    }

    public void addNode(String name, String description, DockableView<F> view)
    {
        view.ensureComponents();
        DockableView<F>.DockPanel dockPanel = view.getDockPanel();
        dockPanel.showView();
        nodes.add(new Node(name, view));
        tabs.addTab(name, null, dockPanel, description);
    }

    public void removeNode(DockableView<F> view)
    {
        Node node = findNode(view);
        if (node != null)
            remove(node);
    }

    /**
     * Removes the node of the view only if it still carries the given name.
     */
    public void removeNodeNamed(String name, DockableView<F> view)
    {
        Node node = findNode(view);
        if (node != null && node.name.equals(name))
            remove(node);
    }

    /**
     * Shows a view that has just been added.
     */
    protected void notifyAdded(DockableView<F> view)
    {
        selectView(view);
        view.onOpen();
    }

    /**
     * Called when the user closes a view through the list.
     */
    protected void onItemRemoved(DockableView<F> item)
    {
        removeNode(item);
        refresh();
    }

    public DockableView<F> getSelected()
    {
        return selected;
    }

    public void selectView(DockableView<F> view)
    {
        Node node = findNode(view);
        if (node != null)
            tabs.setSelectedComponent(view.getDockPanel());
    }

    /**
     * Shows the views, or the default column's message if it does not apply, and refreshes the
     * shown view.
     */
    public void refresh()
    {
        if (defaultColumn == null || defaultColumn.isApplicable(ownerWindow))
        {
            cardLayout.show(this, ITEMS_CARD);
            if (selected != null)
                selected.refresh();
        }
        else
        {
            defaultLabel.setText(defaultColumn.getLabel(ownerWindow));
            defaultLabel.setIcon(defaultColumn.getIcon(ownerWindow));
            cardLayout.show(this, DEFAULT_CARD);
        }
        revalidate();
        repaint();
    }

    /**
     * Refreshes every view, after the window's layout changed.
     */
    public void refreshViews()
    {
        for (Node node : nodes)
            node.view.refresh();
    }

    private void onTabChanged()
    {
        DockableView<F> view = null;
        int index = tabs.getSelectedIndex();
        if (index >= 0)
            view = nodes.get(index).view;
        if (view == selected)
            return;
        if (selected != null)
            ownerWindow.onDeselect(selected);
        selected = view;
        if (view != null)
        {
            ownerWindow.onSelect(view);
            view.onShown();
        }
    }

    private void remove(Node node)
    {
        int index = nodes.indexOf(node);
        nodes.remove(index);
        tabs.removeTabAt(index);
        node.view.detach();
        node.view.onClosed();
    }

    private Node findNode(DockableView<F> view)
    {
        for (Node node : nodes)
        {
            if (node.view == view)
                return node;
        }
        return null;
    }

    private class Node
    {
        final String name;
        final DockableView<F> view;

        Node(String name, DockableView<F> view)
        {
            this.name = name;
            this.view = view;
        }
    }
}
