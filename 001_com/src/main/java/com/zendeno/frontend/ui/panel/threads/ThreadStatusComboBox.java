package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.comm.viewoptions.SelectionOption;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Selects the thread status that data is shown for. Besides the status model that it shows, it
 * keeps a filter model that follows the selected status, so that several boxes can share both.
 */
public class ThreadStatusComboBox extends JComboBox
{
    private ComboBoxModel statusModel;
    private ComboBoxModel filterModel;

    public ThreadStatusComboBox()
    {
        statusModel = new DefaultComboBoxModel(SelectionOption.values());
        statusModel.setSelectedItem(SelectionOption.DEFAULT_STATUS);
        filterModel = new DefaultComboBoxModel(SelectionOption.values());
        filterModel.setSelectedItem(SelectionOption.DEFAULT_FILTER);
        setModel(statusModel);
        setRenderer(new ThreadRenderer());
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                syncFilter();
            }
        });
    }

    public SelectionOption getSelectedStatus()
    {
        return (SelectionOption)statusModel.getSelectedItem();
    }

    public ComboBoxModel getStatusModel()
    {
        return statusModel;
    }

    public void setStatusModel(ComboBoxModel statusModel)
    {
        this.statusModel = statusModel;
    }

    public ComboBoxModel getFilterModel()
    {
        return filterModel;
    }

    public void setFilterModel(ComboBoxModel filterModel)
    {
        this.filterModel = filterModel;
    }

    /**
     * Shows the status model after the models were replaced, and brings the filter in line.
     */
    public void syncModels()
    {
        setModel(statusModel);
        syncFilter();
    }

    /**
     * Selects a status by its text or constant name, ignoring case. Null selects the default
     * status. Returns false, changing nothing, if no status has the name.
     */
    public boolean selectByName(String name)
    {
        if (name == null)
        {
            setSelectedItem(SelectionOption.DEFAULT_STATUS);
            return true;
        }
        for (SelectionOption option : SelectionOption.values())
        {
            if (option.getStatusText().equalsIgnoreCase(name) || option.name().equalsIgnoreCase(name))
            {
                setSelectedItem(option);
                return true;
            }
        }
        System.err.println("Could not find thread status with name \"" + name + "\"");
        return false;
    }

    private void syncFilter()
    {
        Object status = statusModel.getSelectedItem();
        if (status != null && filterModel != statusModel)
            filterModel.setSelectedItem(status);
    }
}
