/*
 * Base class for heap-walker table views. It turns table or grid selections into row objects and
 * reports whether they form a valid selection to the owning AbstractView. Both the flat table and
 * the optional tree grid get the same selection listener, a double-click handler and an Enter-key
 * handler, and each handler can activate the parent panel. Selections are saved into a
 * ReferenceModel and restored from it: indices in flat mode, incoming and outgoing references in
 * tree mode. After a restore, the restored rows are scrolled into view on a later event.
 */
package com.zendeno.frontend.heap.views;

import com.toolkit.common.swing.model.ReferenceEntry;
import com.framework.swing.components.table.HotspotTable;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.model.ReferenceModel;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.RowTable;
import com.zendeno.frontend.ui.panel.table.TableRow;
import com.zendeno.frontend.ui.panel.table.TableViewBase;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractTableView<M extends NodeModel> extends TableViewBase<SessionWindow, M>
        implements ListSelectionListener {

    /**
     * Writes the table and what describes it into the body of an HTML export.
     */
    public boolean exportReport(PrintWriter out, File file) {
        // writeReport is inherited from TableViewBase, and its return value is passed on
        // unchanged.
        return writeReport(out, file);
    }

    private AbstractView parentPanel;

    public AbstractTableView(AbstractView parent, HeapSession session) {
        this(parent, session, true);
    }

    public abstract boolean isValidSelection(Object[] objects);

    protected AbstractTableView(AbstractView parent, HeapSession session, boolean delayInitialization) {
        super(session);
        parentPanel = parent;
        // When the flag is true, initialize runs inside the constructor; when it is false, the
        // subclass must call it itself after setting its own fields.
        if (delayInitialization) {
            initialize();
        }
    }

    public void reload() {
        // The model is refreshed first; the view state is applied and the table rebuilt only when
        // a grid exists.
        getModel().refresh();
        if (getGrid() != null) {
            getViewState().apply();
            refreshTable();
        }
    }

    protected M getDefaultModel() {
        return null;
    }

    protected void refreshTable() {
        super.refreshTable();
    }

    protected void setTitle(String title) {
        super.setTitle(title);
    }

    protected void insertRows(ArrayList<? extends Object> rows, int locationHint) {
        super.insertRows(rows, locationHint);
    }

    protected boolean allowsSelection() {
        return true;
    }

    public void valueChanged(ListSelectionEvent e) {
        // In tree mode, only grid rows that are TableRow instances add an object. In flat mode,
        // each selected index is mapped through the model, so rows {0, 2} give two objects.
        boolean treeLayout = isTreeMode();
        int[] rows;
        if (treeLayout) {
            rows = getGrid().getSelectedRows();
        } else {
            rows = getTable().getSelectedRows();
        }
        List<Object> selectedObjects = new ArrayList<Object>();
        if (rows.length > 0) {
            for (int row : rows) {
                if (treeLayout) {
                    Row selectedRow = getGrid().getRowAt(row);
                    if (selectedRow instanceof TableRow) {
                        selectedObjects.add(((TableRow) selectedRow).getRowObject());
                    }
                } else {
                    selectedObjects.add(getModel().getObjectAt(row));
                }
            }
        }
        // An empty selection passes an array of length zero. The createArray override decides the
        // element type that subclasses receive.
        boolean isValid = isValidSelection(selectedObjects.toArray(createArray(selectedObjects.size())));
        parentPanel.setSelectionValid(isValid);
    }

    protected boolean isTreeMode() {
        return false;
    }

    protected Object[] createArray(int count) {
        return new Object[count];
    }

    protected void addListeners() {
        super.addListeners();
        addSelectionHandlers(getTable());
        RowTable grid = getGrid();
        if (grid != null) {
            addSelectionHandlers(grid);
        }
    }

    private void addSelectionHandlers(final JTable table) {
        // This view listens to the selection model, so every selection change runs valueChanged.
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click activates the parent only when double-click is enabled, the point
                // is not on a hotspot cell, and the clicked row is the selected row, so clicks
                // below the last row (row -1) are ignored.
                if (e.getClickCount() == 2 && isDoubleClickEnabled() &&
                        !isPointOnHotspot(table, e.getPoint()))
                {
                    int row = table.rowAtPoint(e.getPoint());
                    if (row > -1 && row == table.getSelectedRow()) {
                        parentPanel.activate();
                    }
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    parentPanel.activate();
                    // The Enter key is consumed, so the table's own Enter handling does not run
                    // after the activation.
                    e.consume();
                }
            }
        });
    }

    private boolean isPointOnHotspot(JTable table, Point point) {
        // Only a HotspotTable has hotspots; any other table reports none.
        if (!(table instanceof HotspotTable)) {
            return false;
        }
        return ((HotspotTable) table).isHotspot(point);
    }

    protected M getModel() {
        return super.getModel();
    }

    protected JTable getTable() {
        return super.getTable();
    }

    protected void onSetup() {
    }

    protected AbstractView getParentPanel() {
        return parentPanel;
    }

    protected boolean isDoubleClickEnabled() {
        return true;
    }

    /**
     * Tree mode saves the selected references in both directions; flat mode saves only the
     * selected row indices.
     */
    public void saveSelection(ReferenceModel selection) {
        if (isTreeMode()) {
            selection.setOutgoing(getSelectedOutgoing());
            selection.setIncoming(getSelectedIncoming());
        } else {
            selection.setIndices(getTable().getSelectedRows());
        }
    }

    public void restoreSelection(ReferenceModel selection) {
        // A null selection restores nothing, but the view is still refreshed.
        if (selection != null) {
            if (isTreeMode()) {
                restoreObjectSelection(selection);
            } else {
                restoreRowSelection(selection);
            }
        }
        refreshView();
    }

    private void restoreObjectSelection(ReferenceModel selection) {
        Rectangle scrollRect = null;
        ReferenceEntry[] incomings = selection.getIncoming();
        RowTable table = getGrid();
        // The old selection is cleared first, so applying the references adds to an empty
        // selection.
        table.getSelectionModel().clearSelection();
        // Outgoing references are applied before incoming ones, also when there are no incoming
        // ones. Only the incoming rows are scrolled into view, and only when there are any.
        applyOutgoing(selection.getOutgoing());
        if (incomings.length > 0) {
            applyIncoming(incomings);
            for (ReferenceEntry ref : incomings) {
                // Each incoming row's cell rectangle is joined into one rectangle that covers
                // every restored incoming row.
                Rectangle rect = table.getCellRect(table.getRowIndex(ref.getId()),
                        0, true);
                if (scrollRect == null) {
                    scrollRect = rect;
                } else {
                    scrollRect.add(rect);
                }
            }
        }
        scrollToRect(scrollRect, table);
    }

    private void restoreRowSelection(ReferenceModel selection) {
        Rectangle scrollRect = null;
        int[] indices = selection.getIndices();
        JTable table = getTable();
        // The old selection is cleared first. Then, for indices {3, 7}, both rows are added one by
        // one, and the scroll rectangle becomes the union of the first-column cells of rows 3 and
        // 7.
        table.getSelectionModel().clearSelection();
        if (indices != null && indices.length > 0) {
            for (int index : indices) {
                table.getSelectionModel().addSelectionInterval(index, index);
                Rectangle rect = table.getCellRect(index, 0, true);
                if (scrollRect == null) {
                    scrollRect = rect;
                } else {
                    scrollRect.add(rect);
                }
            }
        }
        scrollToRect(scrollRect, table);
    }

    private void scrollToRect(final Rectangle scrollRect, final JTable table) {
        // A null rectangle means nothing was restored, so the scroll position is left unchanged.
        if (scrollRect == null) {
            return;
        }
        // The scroll is deferred to a later event, so it runs after restoreSelection's refreshView
        // has finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                table.scrollRectToVisible(scrollRect);
            }
        });
    }
}
