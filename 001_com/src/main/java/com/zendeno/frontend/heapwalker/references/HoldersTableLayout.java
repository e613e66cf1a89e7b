/*
 * Shows a reference view's table model and gives it a context menu that is emptied and refilled
 * from the view's items each time it opens. Other classes can listen to that menu through
 * addPopupMenuListener.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TablePanel;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The table of a cumulated reference view. Its context menu holds the items of the view, added
 * each time the menu opens.
 */
public class HoldersTableLayout extends TablePanel<SessionWindow, NodeModel>
{
    private ReferenceView view;
    private JPopupMenu popupMenu = new JPopupMenu();

    public HoldersTableLayout(ReferenceView view)
    {
        super(view.getHeapSession());
        // The view is set before init(), because createTableModel reads this field.
        this.view = view;
        init();
        popupMenu.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // The menu is cleared first so that reopening it does not add the view's items a
                // second time.
                popupMenu.removeAll();
                HoldersTableLayout.this.view.addPopupItems(popupMenu);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
        // The table shows this menu on the platform's popup trigger.
        getTable().setComponentPopupMenu(popupMenu);
    }

    protected NodeModel createTableModel()
    {
        return view.getModel();
    }

    public void addPopupMenuListener(PopupMenuListener listener)
    {
        popupMenu.addPopupMenuListener(listener);
    }
}
