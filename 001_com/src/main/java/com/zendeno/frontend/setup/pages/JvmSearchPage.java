/*
 * Progress page shown while JVMs are being searched for. The searcher reports through
 * setCurrentDirectory and setJvmCount. The page signals a stop through the SearchListener, either
 * from its Stop button or through stopSearch. onActivate resets the count to zero and re-enables
 * the stop and cancel buttons. createButtonBox replaces the usual buttons with just stop and
 * cancel.
 */
package com.zendeno.frontend.setup.pages;

import com.app.client.ui.IconRefresher;
import com.zendeno.frontend.ui.setup.SearchListener;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class JvmSearchPage extends SetupPage
{
    private final static String title;

    private JLabel currentDirLabel;
    private JLabel jvmCountLabel;
    private JButton stopButton;
    private SearchListener searchListener;

    public JvmSearchPage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    public void setSearchListener(SearchListener searchListener)
    {
        this.searchListener = searchListener;
    }

    public SearchListener getSearchListener()
    {
        return searchListener;
    }

    /**
     * The preferred width is forced back to 2000 after each setText, so long or short paths never
     * change how much width the label requests.
     */
    public void setCurrentDirectory(String genericPath)
    {
        currentDirLabel.setText(genericPath);
        Dimension preferredSize = currentDirLabel.getPreferredSize();
        preferredSize.width = 2000;
        currentDirLabel.setPreferredSize(preferredSize);
    }

    public void setJvmCount(int count)
    {
        jvmCountLabel.setText(String.valueOf(count));
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void stopSearch()
    {
        if (searchListener != null)
        {
            searchListener.stop();
        }
    }

    /**
     * Both buttons are disabled before the listener is told to stop, so no further stop or cancel
     * is possible until onActivate enables them again.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == stopButton)
        {
            stopButton.setEnabled(false);
            cancelButton.setEnabled(false);
            searchListener.stop();
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    public void onActivate()
    {
        // Re-enables stop and cancel, which may have been disabled by an earlier stop, and resets
        // the count before the base activation runs.
        stopButton.setEnabled(true);
        cancelButton.setEnabled(true);
        setJvmCount(0);
        super.onActivate();
    }

    protected String getTitle()
    {
        return "Searching for Java virtual machines";
    }

    protected int getProgressValue()
    {
        return 2;
    }

    protected void createComponents()
    {
        super.createComponents();
        // A single space instead of empty text makes the preferred size read next include a line
        // height. Only the width is then overridden.
        currentDirLabel = new JLabel(" ");
        Dimension preferredSize = currentDirLabel.getPreferredSize();
        preferredSize.width = 2000;
        currentDirLabel.setPreferredSize(preferredSize);
        jvmCountLabel = new JLabel("0");
        stopButton = new JButton("Stop Search");
        stopButton.putClientProperty("buttonEqualize", Boolean.FALSE);
    }

    protected void addListeners()
    {
        super.addListeners();
        stopButton.addActionListener(this);
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription(getIntroText(), constraints);
        // Label/value rows use one grid column each; gridwidth is set back to 2 afterwards for any
        // later full-width content.
        constraints.gridwidth = 1;
        addRow(new JLabel("Searching directory:"), currentDirLabel, constraints);
        addRow(new JLabel("JVMs found:"), jvmCountLabel, constraints);
        constraints.gridwidth = 2;
    }

    protected Box createButtonBox()
    {
        // The button row holds only stop and cancel, separated by a 5-pixel strut.
        return IconRefresher.createButtonRow(new Component[] { stopButton, Box.createHorizontalStrut(5), cancelButton }, 1);
    }

    protected String getIntroText()
    {
        return "The search for installed JVMs is in progress. You can stop the search at " +
                "any time and configure your JVMs manually in the next step.\n\n";
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.JvmSearchPage" and caches the class object
     * in jvmSearchPageClass.
     */
    static
    {
        Class aClass = JvmSearchPage.jvmSearchPageClass;
        if (aClass == null)
        {
            aClass = (JvmSearchPage.jvmSearchPageClass = new JvmSearchPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class jvmSearchPageClass;

}
