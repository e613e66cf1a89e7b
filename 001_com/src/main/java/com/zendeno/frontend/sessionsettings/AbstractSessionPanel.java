/*
 * Base class for the session-type panels that SessionEditorPanel places in its type cards. The
 * constructor runs initComponents, layoutComponents and addListeners in that order. Subclasses
 * override these hooks and the validate, save, load, refresh and close methods, whose defaults
 * accept everything and do nothing. A panel that returns true from hasJvmSelector gets a JVM combo
 * box built on the editor's shared VM model, so its selection is the one SessionEditorPanel.save
 * stores as the session's VM id.
 */
package com.zendeno.frontend.sessionsettings;

import com.app.client.ui.IconRefresher;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractSessionPanel extends JPanel implements ActionListener
{
    /**
     * Computed once when the class loads, from the preferred width of a fresh check box.
     */
    protected static final int checkBoxWidth = new JCheckBox().getPreferredSize().width;
    protected SessionEditorPanel app;
    protected JvmComboBox jvmCombo;
    protected JvmInfo selectedVm;

    /**
     * The three hooks run before a subclass constructor body and its field initializers, so a
     * subclass field assigned in a hook must not have an initializer, or the initializer would
     * overwrite it after super() returns.
     */
    public AbstractSessionPanel(SessionEditorPanel appContext)
    {
        app = appContext;
        initComponents();
        layoutComponents();
        addListeners();
    }

    public void actionPerformed(ActionEvent ev)
    {
        // do nothing
    }

    public boolean validateSettings()
    {
        return true;
    }

    public boolean saveSettings(SessionConfig sessionConfig, boolean updateInactive)
    {
        return true;
    }

    public void onClose()
    {
    }

    public void refresh()
    {
    }

    public void loadSettings(SessionConfig sessionConfig)
    {
    }

    /**
     * jvmCombo stays null unless hasJvmSelector returns true, so code that touches it must check
     * the same condition.
     */
    protected void initComponents()
    {
        if (hasJvmSelector())
        {
            jvmCombo = new JvmComboBox(app.getVmModel());
            jvmCombo.setToolTipText("Configure JREs and JDKs under \"General Settings\"");
        }
    }

    public void selectVm(JvmInfo vm)
    {
        // Without a JVM selector the call does nothing.
        if (hasJvmSelector())
        {
            jvmCombo.setSelectedItem(vm);
        }
    }

    protected void layoutComponents()
    {
    }

    protected void addListeners()
    {
    }

    protected boolean hasJvmSelector()
    {
        return false;
    }

    /**
     * Copies the text field's preferred height onto the button so both line up. The field column
     * takes all extra width and the button keeps its own size.
     */
    protected JPanel createFieldWithButton(JTextField textField, JButton button)
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        Dimension buttonSize = button.getPreferredSize();
        buttonSize.height = textField.getPreferredSize().height;
        button.setPreferredSize(buttonSize);
        IconRefresher.refresh(button);
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        result.add(textField, gc);
        gc.gridx = 1;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        result.add(button, gc);
        return result;
    }
}
