/*
 * Asks the user for one line of text in a plain dialog with an edit icon, starting from the
 * initial value.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.FrontendApplication;
import com.common.gui.swing.OptionDialogs;
import com.app.client.ui.OwnerBase;
import com.common.framework.util.StringUtil;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class InputDialog
{
    private static final Icon EDIT_ICON = FrontendApplication.loadIcon("edit_32.png");

    public static String prompt(OwnerBase parent, String title, String caption, String initial)
    {
        // pad the caption to widen the dialog
        caption += StringUtil.repeat(" ", 90 - caption.length());

        return (String)OptionDialogs.showInputDialog(
                parent, caption, title, JOptionPane.PLAIN_MESSAGE, EDIT_ICON, null, initial);
    }

}
