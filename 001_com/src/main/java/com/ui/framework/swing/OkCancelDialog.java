package com.ui.framework.swing;

import com.app.client.ui.AppDialog;
import com.app.client.ui.BaseDialog;
import com.app.client.ui.OwnerBase;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Modal dialog with OK and Cancel buttons. OK goes through confirm(); Cancel, Escape and the
 * close box are handled by the base dialog. OK closes through accept(), and isCancelled() is
 * true only for a dismissed dialog. Subclasses create their
 * components in createComponents(), which runs after the buttons exist and before the content
 * is asked for.
 */
public abstract class OkCancelDialog extends BaseDialog implements PropertyChangeListener {

    public OkCancelDialog(OwnerBase owner) {
        super(owner);
    }

    public OkCancelDialog(AppDialog owner) {
        super(owner);
    }

    protected void createComponents() {
    }

    protected void createButtons() {
        super.createButtons();
        createComponents();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == getOkButton()) {
            confirm();
        } else {
            super.actionPerformed(e);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
    }

    /**
     * What OK does: closes the dialog the way the base dialog's OK button does.
     */
    protected void confirm() {
        accept();
    }

    /**
     * The size the dialog opens with; 0 packs it to the preferred size of its content.
     */
    protected int getDefaultWidth() {
        return 0;
    }

    protected int getDefaultHeight() {
        return 0;
    }

    protected int getPreferredWidth() {
        return getDefaultWidth();
    }

    protected int getPreferredHeight() {
        return getDefaultHeight();
    }

    protected void addExtraButtons(JPanel buttonPanel) {
        addButtons(buttonPanel);
    }

    /**
     * Adds buttons to the button row, left of OK and Cancel; the row uses MigLayout tags.
     */
    protected void addButtons(JPanel buttonPanel) {
    }
}
