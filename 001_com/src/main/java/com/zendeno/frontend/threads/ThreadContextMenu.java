/*
 * Popup menu for a thread in the thread list view, with two actions that open the call tree or the
 * hot spots view for that thread. setThread must be called before the menu is used, because both
 * actionPerformed and setVisible dereference the stored thread. Showing or hiding the menu also
 * syncs the thread chart's selection with that thread.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.model.ThreadNode;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.InitializableMenu;
import com.zendeno.frontend.views.FrontendHolder;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.ListModel;
import com.zendeno.frontend.views.threads.ThreadListView;

public class ThreadContextMenu extends InitializableMenu implements ActionListener {
    private ThreadListView owner;

    private ThreadNode thread;

    private JMenuItem showCallTreeItem;
    private JMenuItem showHotSpotsItem;
    static Class frontendHolderClass;

    public ThreadContextMenu(ThreadListView owner) {
        this.owner = owner;
        initialize();
    }

    /**
     * Both items share this object as listener, and actionPerformed tells them apart by the event
     * source.
     */
    protected void populate(PopupMenuBuilder menu) {
        showCallTreeItem = new JMenuItem("Show Call Tree For Selected Thread");
        showCallTreeItem.addActionListener(this);
        showHotSpotsItem = new JMenuItem("Show Hot Spots Tree For Selected Thread");
        showHotSpotsItem.addActionListener(this);

        menu.append(showCallTreeItem, PopupMenuBuilder.FIRST_GROUP);
        menu.append(showHotSpotsItem, PopupMenuBuilder.FIRST_GROUP);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == showCallTreeItem || source == showHotSpotsItem) {
            FrontendSession session = ((SessionWindow) owner.getSessionWindow()).getMainView();
            // The FrontendHolder class is obtained from an array's component type and cached in a
            // static field on first use.
            Class class0 = frontendHolderClass;
            if (class0 == null) {
                class0 = (frontendHolderClass = (new FrontendHolder[0]).getClass().getComponentType());
            }
            FrontendHolder holder = (FrontendHolder) session.getView(class0);
            // The thread is selected in the holder before its view is shown, so the call tree or
            // hot spots view opens on that thread.
            holder.getThreadSelection().selectThread(thread.getThread());

            if (source == showCallTreeItem) holder.showCallTree();
            else if (source == showHotSpotsItem) holder.showHotSpots();
        }
    }

    public void setThread(ThreadNode node) {
        this.thread = node;
    }

    public void setVisible(boolean visible) {
        // Hiding the menu clears the node's selected flag before the superclass hides it.
        if (!visible) thread.setSelected(false);

        super.setVisible(visible);

        // Searches the chart's list model by identity and selects the first matching index. If the
        // thread is not in the list, no index is selected.
        ThreadStateChart chart = (ThreadStateChart) owner.getChart();
        ListModel nodes = chart.getThreadListModel();
        for (int i = 0; i < nodes.getSize(); ++i)
            if (nodes.getElementAt(i) == thread) {
                chart.selectIndex(i);
                break;
            }
    }
}
