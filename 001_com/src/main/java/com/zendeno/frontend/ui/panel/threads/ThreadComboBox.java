package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.heap.ThreadRecord;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Selects all threads or a single thread.
 */
public class ThreadComboBox extends JComboBox
{
    public ThreadComboBox()
    {
        super(new ThreadListModel());
        setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText(ThreadDisplay.textFor(value));
                setIcon(ThreadDisplay.iconFor(value));
                return this;
            }
        });
    }

    public ThreadSelection getSelection()
    {
        return new ThreadSelection(getSelectedItem());
    }

    /**
     * Selects the thread with the given name, and, if a group is given, in that group. Without a
     * name all threads are selected. Returns false, changing nothing, if no such thread is listed.
     */
    public boolean selectThread(String groupName, String threadName)
    {
        if (threadName == null)
        {
            setSelectedItem(ThreadSelectionItems.ALL_THREADS);
            return true;
        }
        ThreadListModel model = (ThreadListModel)getModel();
        for (int i = 0; i < model.getSize(); i++)
        {
            Object item = model.getElementAt(i);
            if (item instanceof ThreadRecord)
            {
                ThreadRecord thread = (ThreadRecord)item;
                if (threadName.equals(thread.getThreadName())
                    && (groupName == null || groupName.equals(thread.getGroupName())))
                {
                    setSelectedItem(thread);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The entries: all threads first, then the single threads.
     */
    public static class ThreadListModel extends DefaultComboBoxModel
    {
        public ThreadListModel()
        {
            addElement(ThreadSelectionItems.ALL_THREADS);
        }

        /**
         * All entries, in the order shown.
         */
        public ArrayList getThreads()
        {
            ArrayList<Object> threads = new ArrayList<Object>(getSize());
            for (int i = 0; i < getSize(); i++)
                threads.add(getElementAt(i));
            return threads;
        }

        /**
         * Replaces the single threads; the entries that stay listed stay in place, so the selected
         * entry does not change unless its thread is gone.
         */
        public void setThreads(Collection<?> threads)
        {
            for (int i = getSize() - 1; i > 0; i--)
            {
                if (threads == null || !threads.contains(getElementAt(i)))
                    removeElementAt(i);
            }
            if (threads != null)
            {
                for (Object thread : threads)
                {
                    if (getIndexOf(thread) < 0)
                        addElement(thread);
                }
            }
        }

        /**
         * Leaves the all threads entry only.
         */
        public void clear()
        {
            removeAllElements();
            addElement(ThreadSelectionItems.ALL_THREADS);
        }

        public int getSelectedIndex()
        {
            return getIndexOf(getSelectedItem());
        }

        /**
         * Takes over the entries of another thread list and the entry selected there.
         */
        public void update(List<?> entries, int selectedIndex)
        {
            removeAllElements();
            for (Object entry : entries)
                addElement(entry);
            if (getSize() == 0)
                addElement(ThreadSelectionItems.ALL_THREADS);
            if (selectedIndex >= 0 && selectedIndex < getSize())
                setSelectedItem(getElementAt(selectedIndex));
        }
    }
}
