/*
 * Input that shows the chosen value as text in a read-only field, with a button beside it.
 * Pressing the button runs onSubmit, where a subclass lets the user choose and then shows the
 * result through setText. Until something is chosen, or after clear, the field shows a
 * placeholder. Focus given to the panel passes on to the button.
 */
package com.zendeno.frontend.ui.panel;

import com.app.client.ui.IconRefresher;
import com.app.client.ui.PopupWindow;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class SelectorPanel<T> extends JPanel implements ValueInput<T>
{
    /**
     * isEmpty treats this placeholder like blank text.
     */
    private static final String NO_SELECTION_TEXT = "[no selection]";

    private JTextField textField;
    private JButton button;

    /**
     * The order matters, because layout and listeners use the fields made first. All three hooks
     * are overridable and run during this constructor, before any field initializer of a subclass.
     */
    protected SelectorPanel()
    {
        createFields();
        layoutFields();
        addListeners();
    }
    
    public void focusButton()
    {
        button.requestFocus();
    }

    public boolean isEmpty()
    {
        // A field of blanks, such as "   ", counts as empty, just as the placeholder does.
        return textField.getText().trim().length() == 0 || textField.getText().equals(NO_SELECTION_TEXT);
    }

    public JComponent asComponent()
    {
        return this;
    }

    public String getText()
    {
        return textField.getText();
    }

    public void clear()
    {
        // Empties to the placeholder, not to blank text.
        textField.setText(NO_SELECTION_TEXT);
    }

    /**
     * Disabling a JPanel does not disable its children, so the field and the button are set too.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    protected void createFields()
    {
        textField = new JTextField(NO_SELECTION_TEXT);
        textField.setEditable(false);
        button = IconRefresher.createButton();
    }


    protected void layoutFields()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gb = new GridBagConstraints();
        // RELATIVE places each added component to the right of the one before, so everything sits
        // in one row.
        gb.gridx = GridBagConstraints.RELATIVE;;

        // The text field takes all the extra width, while the button keeps its preferred size.
        gb.weightx = 1.0d;
        gb.fill = GridBagConstraints.HORIZONTAL;
        add(textField, gb);

        gb.weightx = 0d;
        gb.fill = GridBagConstraints.NONE;
        add(button, gb);
    }


    protected void addListeners()
    {
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onSubmit();
            }
        });
        // The text field is not editable, so focus on the panel goes to the button.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                button.requestFocus();
            }
        });
    }

    protected abstract void onSubmit();

    protected void setText(String text)
    {
        // The text is trimmed, so blanks around it never reach the field.
        textField.setText(text.trim());
    }


    protected PopupWindow getPopupWindow()
    {
        // Null when the panel is not inside a PopupWindow.
        return (PopupWindow)SwingUtilities.getAncestorOfClass(PopupWindow.class, this);
    }
}
