/*
 * Builds the reference graph component for the currently shown object and links its settings to
 * the heap data source. The graph view passed in as the model is wrapped in a ReferencesGraphView
 * that starts from the current object. The panel requests both references and GC roots for that
 * object.
 */
package com.zendeno.frontend.heapwalker.references.graph;

import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;

import javax.swing.JComponent;

public class ReferenceGraphController extends AbstractObjectPanel {
    public ReferenceGraphController(ReferencesView view, ReferenceGraphView model) {
        super(view, model);
    }

    @Override
    protected boolean isSelectedByDefault() {
        return getHeapDataSource().isSelected();
    }

    @Override
    public void applySelection(boolean selection) {
        getHeapDataSource().setSelected(selection);
    }

    /**
     * The current object is added with a null parent, so it becomes the graph's starting entry;
     * everything else is attached from it later.
     */
    protected ReferencesGraphView createGraphModel() {
        ReferencesGraphView graphView = new ReferencesGraphView((ReferenceGraphView) getModel());
        graphView.addReference(null, getCurrentObject());
        return graphView;
    }

    @Override
    protected boolean needsReferences() {
        return true;
    }

    @Override
    protected boolean needsGcRoots() {
        return true;
    }

    /**
     * After the base refresh marking, the owning view's resetGraph deactivates the graph component
     * currently shown.
     */
    @Override
    public void markForceRefresh() {
        super.markForceRefresh();
        ((ReferenceGraphView) getModel()).resetGraph();
    }

    @Override
    protected JComponent createComponent() {
        return createGraphModel();
    }
}
