/*
 * Class picker that lets the user choose a main class, remembering its window state under its own
 * key. selectMainClass opens the picker titled for main classes, backed by a ClassList that this
 * instance keeps. Before the choice is shown, validation rejects an empty class list with a
 * warning.
 */
package com.zendeno.frontend.sessionsettings;

import com.app.client.ui.PopupWindow;
import com.shared.lib.classpicker.ClassCandidate;
import com.shared.lib.classpicker.ClassList;
import com.shared.lib.classpicker.ClassPickerPanel;
import com.shared.lib.classpicker.MainClass;
import com.zendeno.frontend.FrontendApplication;

public class MainClassPanel extends ClassPickerPanel
{
    private static final String localSessionKey = "zendeno.sessions.application.local";

    /**
     * One list per panel, reused by every call to selectMainClass.
     */
    private ClassList mainClassList = new ClassList();

    public MainClassPanel(PopupWindow owner)
    {
        super(owner);
    }

    @Override
    protected String sessionKey()
    {
        return localSessionKey;
    }

    public MainClass selectMainClass(ClassCandidate candidate)
    {
        return pickClass(candidate, mainClassList, "Select Main Class", "Classes with a Main Method:", true);
    }

    @Override
    protected boolean validateMainClassList()
    {
        // With no candidates, a warning is shown and false is returned instead of an empty picker.
        if (getClassList().getSize() == 0)
        {
            FrontendApplication.showMessage(getOwner(), "No public main class could be found in your classpath.", 2);
            return false;
        }
        return true;
    }
}
