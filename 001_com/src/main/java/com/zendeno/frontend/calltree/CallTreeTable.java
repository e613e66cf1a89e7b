/*
 * A tree table for call trees that keeps a ProportionBarRenderer sized from the model's aggregate
 * figures each time setModel runs. The column model, tree renderer and cell renderer all come from
 * the owning AbstractTreeView, which is reached through the model's owner. Header clicks are
 * converted to model column indices and passed to that view's sortByColumn. setKeyStrokesBlocked
 * switches off all key bindings of the component at once.
 */
package com.zendeno.frontend.calltree;

import com.ui.toolkit.components.renderers.RendererHost;
import com.ui.toolkit.components.treetable.TreeTable;
import com.ui.toolkit.components.treetable.TreeTableCellRenderer;
import com.zendeno.frontend.classbrowser.ProportionBarRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class CallTreeTable extends TreeTable implements RendererHost {
    /**
     * Rows are five pixels shorter than a default JTable's rows; one JTable is created at class
     * load just to read that height.
     */
    private static final int ROW_HEIGHT = new JTable().getRowHeight() - 5;

    private ProportionBarRenderer renderer;

    private boolean keyStrokesBlocked = false;

    public CallTreeTable(CallTreeModel callTreeModel) {
        super(callTreeModel);
    }

    /**
     * Returning UNDEFINED_CONDITION while blocked means no key binding of this component fires for
     * the keystroke.
     */
    public int getConditionForKeyStroke(KeyStroke ks) {
        if (keyStrokesBlocked) {
            return JComponent.UNDEFINED_CONDITION;
        } else {
            return super.getConditionForKeyStroke(ks);
        }
    }

    public void setKeyStrokesBlocked(boolean keyStrokesBlocked) {
        this.keyStrokesBlocked = keyStrokesBlocked;
    }

    public ProportionBarRenderer getRenderer() {
        return renderer;
    }

    public void setModel(TreeModel newModel) {
        // The renderer is null before createComponents runs; a model set before then is not used
        // for sizing.
        if (renderer != null) {
            CallTreeModel model = (CallTreeModel) newModel;
            int levels = model.getLevels();

            // The total is clamped to at least 1, so a total time of 0 reaches the renderer as 1.
            renderer.setTotal(Math.max(1, model.getTotalTime() / levels));

            long maxValue = model.getMaxValue() / levels;
            long count = model.getCount() / levels;

            renderer.setRange(maxValue, count);
        }

        super.setModel(newModel);
    }

    public AbstractTreeView getOwner() {
        return getTreeModel().getOwner();
    }

    protected void createComponents() {
        CallTreeModel model = (CallTreeModel) getModel();

        // The renderer is created before super.createComponents, so getRenderer already returns it
        // while the superclass builds its parts.
        renderer = new ProportionBarRenderer(null, ROW_HEIGHT, model.getMetricType());
        super.createComponents();
        setLargeModel(true);
    }

    protected void configureTable() {
        super.configureTable();
        getTable().getTableHeader().setDefaultRenderer(new ColumnHeaderRenderer(this));
    }

    protected void installListeners() {
        super.installListeners();

        final JTableHeader header = getTable().getTableHeader();

        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint gives -1 outside any column. The view index is then converted to a
                // model index because the user may have moved columns.
                int index = header.columnAtPoint(e.getPoint());

                if (index > -1) {
                    int realIndex = getTable().convertColumnIndexToModel(index);

                    if (realIndex > -1) {
                        AbstractTreeView view = getOwner();
                        view.sortByColumn(realIndex);
                    }
                }
            }
        });
    }

    /**
     * These factories reach the owner through getModel, so the model must already be a
     * CallTreeModel with an owner when the superclass calls them.
     */
    protected TableColumnModel createColumnModel() {
        return getOwner().createColumnModel(this);
    }

    protected TreeCellRenderer createTreeCellRenderer() {
        return getOwner().createRenderer();
    }

    protected TreeTableCellRenderer createCellRenderer(TreeTable model, TreeCellRenderer baseRenderer) {
        return getOwner().createTooltipRenderer(model, baseRenderer);
    }

    private CallTreeModel getTreeModel() {
        return (CallTreeModel) getModel();
    }
}
