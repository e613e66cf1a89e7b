/*
 * A vertical list of heap-walker selection steps, newest at the top, shown inside a JViewport. It
 * keeps two parallel lists, entries (steps) and panels (their components), which always change
 * together under the AWT tree lock, as does painting. When no panels exist, a label saying the
 * whole heap is shown takes their place. Whole histories can be saved and restored as StepLists,
 * and the steps can be exported as HTML rows in list order. Several methods cast the parent to
 * JViewport, so the panel must be placed in a viewport before they run.
 */
package com.zendeno.frontend.heapwalker.objectset;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class HeapSnapshotHistoryPanel extends JPanel implements Scrollable {
    private HeapSessionController model;
    private JLabel emptyLabel;
    /**
     * Index 0 is the newest step; panels.get(i) is the component of entries.get(i).
     */
    private LinkedList<SelectionStepPanel> entries = new LinkedList<SelectionStepPanel>();
    private LinkedList<JPanel> panels = new LinkedList<JPanel>();
    /**
     * When true, an extra step is counted for the whole-heap state; the flag does not change what
     * is shown.
     */
    private boolean entireHeapShown;

    public HeapSnapshotHistoryPanel(HeapSessionController controller) {
        this.model = controller;
        setBackground(Color.WHITE);
        createEmptyLabel();
        layoutComponents();
    }

    public HeapSessionController getModel() {
        return model;
    }

    public int getEntryCount() {
        // For example, 2 panels with the flag set give 3.
        return panels.size() + (entireHeapShown ? 1 : 0);
    }

    public void setEntireHeapShown(boolean entireHeapShown) {
        this.entireHeapShown = entireHeapShown;
    }

    public void paint(Graphics g) {
        // Painting takes the same lock as the list changes, so a half-rebuilt list of children is
        // never painted.
        synchronized (getTreeLock()) {
            super.paint(g);
        }
    }

    public StepLists createSnapshot() {
        // StepLists receives the current lists themselves, and restoreSnapshot later installs them
        // as this panel's lists.
        return new StepLists(entries, panels);
    }

    public void restoreSnapshot(StepLists lists) {
        synchronized (getTreeLock()) {
            removeAll();
            entries = lists.getSteps();
            panels = lists.getPanels();
            refreshPanels();
        }
    }

    public void pushEntry(SelectionStepPanel entry) {
        synchronized (getTreeLock()) {
            int entryCount = panels.size();
            if (entryCount == 0) {
                remove(emptyLabel);
            }
            // The new step's number is one more than the number of existing steps, so pushing onto
            // 2 steps gives step 3, which goes to the front.
            entry.setStepNumber(entryCount + 1);
            removeAll();
            entries.addFirst(entry);
            panels.addFirst(entry.createStepPanel());
            refreshPanels();
            ((JViewport)getParent()).setViewPosition(new Point(0, 0));
        }
    }

    public void popEntry() {
        synchronized (getTreeLock()) {
            // The components are removed but not added back; refreshPanels re-adds the list that
            // is left. LinkedList.removeFirst throws on an empty list.
            removeAll();
            entries.removeFirst();
            panels.removeFirst();
        }
    }

    public void clearEntries() {
        synchronized (getTreeLock()) {
            removeAll();
            entries.clear();
            panels.clear();
            refreshPanels();
        }
    }

    public void retainOnlyFirst() {
        synchronized (getTreeLock()) {
            removeAll();
            // Removing from the front keeps the last element, which is the oldest step: steps 3,
            // 2, 1 become step 1 alone.
            while (panels.size() > 1) {
                panels.removeFirst();
            }
            while (entries.size() > 1) {
                entries.removeFirst();
            }
            refreshPanels();
        }
    }

    public boolean getScrollableTracksViewportWidth() {
        // Neither size tracks the viewport, so the preferred size decides the size and the scroll
        // bars appear when needed.
        return false;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return null;
    }

    public int getScrollableBlockIncrement(Rectangle rectangle, int i, int i1) {
        // The fixed increments are 100 pixels per block and 10 pixels per unit, in either
        // direction.
        return 100;
    }

    public int getScrollableUnitIncrement(Rectangle rectangle, int i, int i1) {
        return 10;
    }

    private void createEmptyLabel() {
        emptyLabel = new JLabel("The entire heap is shown.");
        emptyLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    private void layoutComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(emptyLabel);
    }

    public void refreshPanels() {
        if (panels.size() == 0) {
            add(emptyLabel);
        } else {
            // Panels are added in list order, so the newest step is at the top; the view then
            // scrolls back to the top.
            for (JPanel panel : panels) {
                add(panel);
            }
        }
        ((JViewport)getParent()).setViewPosition(new Point(0, 0));
    }

    public void writeHtml(PrintWriter writer, File exportDir) {
        writer.print("<hr size=\"1\"><br />\n" +
                "<table border=\"0\" cellpadding=\"8\">");
        // Each step writes its own table content, newest first, inside one table after a
        // horizontal rule.
        for (SelectionStepPanel panel : entries) {
            panel.writeHtml(writer, exportDir);
        }
        writer.print("</table>");
    }
}
