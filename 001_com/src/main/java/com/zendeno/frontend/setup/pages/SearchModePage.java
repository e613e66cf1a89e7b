/*
 * Offers one radio button per SearchMode constant and reports the chosen one through
 * getSearchMode. After the buttons are laid out, hideUnavailableModes hides FULL_SCAN on limited
 * platforms. Hidden buttons stay in the group.
 */
package com.zendeno.frontend.setup.pages;

import com.app.client.util.Platform;
import com.common.lib.swing.RadioButtonGroup;
import com.zendeno.frontend.ui.setup.SearchMode;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;

import javax.swing.Box;

public class SearchModePage extends SetupPage
{
    private final static String title;
    private RadioButtonGroup<SearchMode> searchModeSelector;

    public SearchModePage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    public SearchMode getSearchMode()
    {
        // Returns whichever mode the radio group currently has selected.
        return searchModeSelector.getSelected();
    }

    protected String getTitle()
    {
        return "Choose JVM search mode";
    }

    protected void createComponents()
    {
        super.createComponents();
        SearchMode[] searchModes = SearchMode.values();
        // values() yields the constants in declaration order, which sets the order of the radio
        // buttons.
        searchModeSelector = new RadioButtonGroup<SearchMode>(searchModes);
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription("Please choose how you would like ZendeNo to search for installed JREs and JDKs. " +
                "'Common locations' is fast and will find all relevant JVMs in most cases. You can also skip " +
                "the automatic search and configure JVMs manually in the next step.\n\n\n\n", constraints);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        // The radios are stacked in a vertical box, which is then centered as a single component.
        Box box = Box.createVerticalBox();
        searchModeSelector.addTo(box);
        add(box, constraints);
        constraints.gridy++;

        // Runs after addTo so the buttons already exist. It is protected so a subclass can hide a
        // different set.
        hideUnavailableModes(searchModeSelector);
    }

    /**
     * Only visibility changes; on a limited platform the FULL_SCAN button remains a member of the
     * group.
     */
    protected void hideUnavailableModes(RadioButtonGroup<SearchMode> searchModeSelector)
    {
        if (Platform.isLimitedPlatform())
        {
            searchModeSelector.getButton(SearchMode.FULL_SCAN).setVisible(false);
        }
    }

    protected boolean allowsBack()
    {
        return true;
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.SearchModePage" and caches the class object
     * in searchModePageClass.
     */
    static
    {
        Class aClass = SearchModePage.searchModePageClass;
        if (aClass == null)
        {
            aClass = (SearchModePage.searchModePageClass = new SearchModePage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class searchModePageClass;

}
