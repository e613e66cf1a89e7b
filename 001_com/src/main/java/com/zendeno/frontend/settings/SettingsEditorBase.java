package com.zendeno.frontend.settings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * An editor on a session settings page: it shows the page's session in populate() and writes it
 * back in save(), which refuses invalid input and then leaves the page's notice shown. The names of the selections that the user made
 * in the editor are kept for the dialog.
 */
public abstract class SettingsEditorBase extends JPanel
{
    private final SettingsPageBase owner;
    private final SectionBuilder sectionBuilder = new SectionBuilder();
    private List<String> selectedNames = new ArrayList<String>();

    protected SettingsEditorBase(SettingsPageBase owner)
    {
        this.owner = owner;
    }

    protected abstract void populate();

    /**
     * False, after telling the user, when the input is not valid; nothing is saved then.
     */
    public abstract boolean save();

    public List<String> getSelectedNames()
    {
        return new ArrayList<String>(selectedNames);
    }

    public void setSelectedNames(List<String> selectedNames)
    {
        this.selectedNames = new ArrayList<String>(selectedNames);
    }

    /**
     * Hides the page's notice that the last input could not be saved.
     */
    public void clearError()
    {
        owner.setSaveFailed(false);
    }

    protected SectionBuilder getSectionBuilder()
    {
        return sectionBuilder;
    }

    /**
     * Creates the titled sections of an editor.
     */
    public class SectionBuilder
    {
        /**
         * A panel with a titled border whose children are laid out along the axis, a BoxLayout
         * axis constant.
         */
        public JPanel createSection(String title, int axis)
        {
            JPanel section = new JPanel();
            section.setLayout(new BoxLayout(section, axis));
            section.setBorder(BorderFactory.createTitledBorder(title));
            return section;
        }
    }
}
