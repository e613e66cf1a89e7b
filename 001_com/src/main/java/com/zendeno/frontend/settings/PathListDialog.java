/*
 * An ordered list of path strings, edited with add, remove, up and down buttons in a column beside
 * it. Subclasses supply the chooser's filter and selection mode and the words used in titles and
 * tooltips. Every button action and every selection change ends in updateButtons, which enables
 * only the moves that move can carry out. The directory of the last added file is shared by all
 * instances, so the next chooser starts there.
 */
package com.zendeno.frontend.settings;

import com.base.common.swing.ExtendedFileChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * An ordered list of file system paths, edited with add, remove and move buttons. Added paths are
 * chosen in a file chooser owned by the parent dialog.
 */
public abstract class PathListDialog extends JPanel implements ActionListener, ListSelectionListener
{
    /**
     * Static, so it is shared by every instance and subclass; each added file sets it to that
     * file's parent directory.
     */
    private static File lastDirectory;

    private final JDialog parent;
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JButton addButton = new JButton("Add...");
    private final JButton removeButton = new JButton("Remove");
    private final JButton upButton = new JButton("Up");
    private final JButton downButton = new JButton("Down");

    public PathListDialog(JDialog parent)
    {
        this(parent, new ArrayList<String>());
    }

    public PathListDialog(JDialog parent, List<String> value)
    {
        super(new BorderLayout(5, 3));
        this.parent = parent;
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(this);
        for (JButton button : new JButton[] {addButton, removeButton, upButton, downButton}) {
            button.addActionListener(this);
        }
        // The abstract methods run from this constructor before a subclass's own fields are set,
        // so their results must not depend on those fields.
        addButton.setToolTipText("Add " + getItemName(false));
        removeButton.setToolTipText("Remove the selected " + getItemName(true));

        Box buttons = Box.createVerticalBox();
        for (JButton button : new JButton[] {addButton, removeButton, upButton, downButton}) {
            // An unbounded maximum width lets each button stretch to the width of the button
            // column.
            button.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
            buttons.add(button);
            buttons.add(Box.createVerticalStrut(3));
        }
        add(new JLabel("Entries of the " + getListTitle() + ":"), BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        setEntries(value);
    }

    /**
     * The file filter of the chooser, or null for none.
     */
    protected abstract FileFilter createFileFilter();

    protected abstract String getItemName(boolean plural);

    /**
     * One of the JFileChooser selection modes.
     */
    protected abstract int getSelectionMode();

    protected abstract String getListTitle();

    /**
     * Returns a new list in display order; changing it does not touch the panel.
     */
    public List<String> getEntries()
    {
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < model.getSize(); i++) {
            entries.add((String)model.getElementAt(i));
        }
        return entries;
    }

    /**
     * Null just empties the list.
     */
    public void setEntries(List<String> entries)
    {
        model.clear();
        if (entries != null) {
            for (String entry : entries) {
                model.addElement(entry);
            }
        }
        updateButtons();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == addButton) {
            addEntries();
        } else if (source == removeButton) {
            int[] selected = list.getSelectedIndices();
            // Removal runs from the highest index down, so earlier removals do not shift indices
            // still to be removed. For example, with [1, 3] selected, removing 1 first would move
            // the old entry 3 to index 2.
            for (int i = selected.length - 1; i >= 0; i--) {
                model.remove(selected[i]);
            }
        } else if (source == upButton || source == downButton) {
            move(source == upButton ? -1 : 1);
        }
        updateButtons();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        updateButtons();
    }

    private void addEntries()
    {
        JFileChooser chooser = new ExtendedFileChooser(lastDirectory);
        chooser.setFileSelectionMode(getSelectionMode());
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle("Add " + getItemName(true) + " to the " + getListTitle());
        FileFilter filter = createFileFilter();
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        if (chooser.showDialog(parent, "Add") != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] files = chooser.getSelectedFiles();
        // When getSelectedFiles gives nothing but one file is selected, that file is added.
        if (files.length == 0 && chooser.getSelectedFile() != null) {
            files = new File[] {chooser.getSelectedFile()};
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            // A path already in the list, compared as an absolute path string, is skipped. Its
            // parent still becomes the last directory.
            if (!model.contains(path)) {
                model.addElement(path);
            }
            lastDirectory = file.getParentFile();
        }
    }

    private void move(int direction)
    {
        int[] selected = list.getSelectedIndices();
        // The whole selection moves one step or not at all. With 4 entries and [2, 3] selected,
        // moving down gives 3 + 1 = 4, which is off the end, so nothing happens.
        if (selected.length == 0 || selected[0] + direction < 0
                || selected[selected.length - 1] + direction >= model.getSize()) {
            return;
        }
        List<String> entries = getEntries();
        if (direction < 0) {
            // Moving up handles the selection in ascending order, each entry swapping with the one
            // above. Example: [a, b, c, d] with [1, 2] selected gives [b, a, c, d], then [b, c, a,
            // d].
            for (int index : selected) {
                entries.add(index - 1, entries.remove(index));
            }
        } else {
            // Moving down goes in descending order for the same reason. Example: [a, b, c, d] with
            // [1, 2] selected gives [a, b, d, c], then [a, d, b, c].
            for (int i = selected.length - 1; i >= 0; i--) {
                entries.add(selected[i] + 1, entries.remove(selected[i]));
            }
        }
        // Rebuilding the model clears the selection, so the old indices are shifted by the
        // direction and selected again.
        setEntries(entries);
        for (int i = 0; i < selected.length; i++) {
            selected[i] += direction;
        }
        list.setSelectedIndices(selected);
    }

    private void updateButtons()
    {
        int[] selected = list.getSelectedIndices();
        boolean any = selected.length > 0;
        removeButton.setEnabled(any);
        // JList returns the selected indices in ascending order, so these checks on the first and
        // last index are the same bounds that move enforces.
        upButton.setEnabled(any && selected[0] > 0);
        downButton.setEnabled(any && selected[selected.length - 1] < model.getSize() - 1);
    }
}
