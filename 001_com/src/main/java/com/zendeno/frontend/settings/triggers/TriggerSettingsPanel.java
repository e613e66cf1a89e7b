/*
 * The session settings tab that lists a session's triggers and opens the trigger wizard to add or
 * edit them. The panel keeps its own list of copies: loadSettings copies the session's triggers
 * in, saveSettings copies them back, and the wizard edits a further copy. Edits therefore reach
 * the session only on save, and a cancelled wizard changes nothing. The panel is also the wizard's
 * context, giving it the trigger list, the dialog's selected type names and the parent window.
 */
package com.zendeno.frontend.settings.triggers;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.trigger.Trigger;
import com.zendeno.frontend.ide.TriggerListCellRenderer;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.settings.SessionSettingsPanel;
import com.zendeno.frontend.trigger.TriggerContext;
import com.zendeno.frontend.trigger.TriggerWizard;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * The triggers of a session. Triggers are created and changed in the trigger wizard; the wizard
 * works on a copy, so cancelling it leaves the trigger as it was.
 */
public class TriggerSettingsPanel extends SessionSettingsPanel
        implements ActionListener, ListSelectionListener, TriggerContext, TriggerContext.Settings, TriggerContext.Frontend
{
    private final SessionSettingsDialog dialog;
    /**
     * The list of record; the JList model mirrors it in the same order through refreshList, so
     * list indices are indices into this list.
     */
    private final List<Trigger> triggers = new ArrayList<Trigger>();
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JButton addButton = new JButton("Add...");
    private final JButton editButton = new JButton("Edit...");
    private final JButton removeButton = new JButton("Remove");
    /**
     * Created on the first run of the wizard and reused for later ones.
     */
    private TriggerWizard wizard;

    public TriggerSettingsPanel(SessionSettingsDialog dialog, BaseWindow owner)
    {
        super(dialog, owner);
        this.dialog = dialog;
        setLayout(new BorderLayout(5, 0));
        list.setCellRenderer(new TriggerListCellRenderer());
        list.addListSelectionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click edits the selected trigger; editTrigger does nothing when no real
                // trigger is selected.
                if (e.getClickCount() == 2) {
                    editTrigger();
                }
            }
        });
        Box buttons = Box.createVerticalBox();
        for (JButton button : new JButton[] {addButton, editButton, removeButton}) {
            button.addActionListener(this);
            // An unbounded maximum width lets the vertical box stretch all buttons to the same
            // width, while the height stays at the preferred height.
            button.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
            buttons.add(button);
            buttons.add(Box.createVerticalStrut(3));
        }
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        // Edit and Remove start disabled, since nothing is selected yet.
        updateButtons();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == addButton) {
            // A null trigger makes the wizard create a new one; null back means it was cancelled.
            Trigger trigger = runWizard(null);
            if (trigger != null) {
                triggers.add(trigger);
                changed();
            }
        } else if (source == editButton) {
            editTrigger();
        } else if (source == removeButton) {
            int index = getSelectedIndex();
            if (index >= 0) {
                triggers.remove(index);
                changed();
            }
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        updateButtons();
    }

    public TriggerContext.Settings getSettings()
    {
        return this;
    }

    public List<Trigger> getTriggers()
    {
        // Returns the live list, so the wizard's changes through the context act on the panel's
        // triggers directly.
        return triggers;
    }

    public List<String> getTypeNames()
    {
        // Type names are stored in the settings dialog, not in this panel.
        return dialog.getSelectedNames();
    }

    public void setTypeNames(List<String> typeNames)
    {
        dialog.setSelectedNames(typeNames);
    }

    public TriggerContext.Frontend getFrontend()
    {
        return this;
    }

    public BaseWindow getActiveWindow()
    {
        return getDialogParent();
    }

    protected void loadSettings(SessionConfig session)
    {
        // Each trigger is copied, so editing here does not touch the session until saveSettings.
        triggers.clear();
        for (Trigger trigger : session.getTriggers()) {
            triggers.add(copy(trigger));
        }
        refreshList();
    }

    protected void saveSettings(SessionConfig session)
    {
        // Fills the session's own list in place with fresh copies, so the session and this panel
        // never share Trigger objects.
        List<Trigger> sessionTriggers = session.getTriggers();
        sessionTriggers.clear();
        for (Trigger trigger : triggers) {
            sessionTriggers.add(copy(trigger));
        }
    }

    private void editTrigger()
    {
        int index = getSelectedIndex();
        if (index >= 0) {
            // The wizard gets a copy, so a cancelled edit leaves the listed trigger unchanged; a
            // finished edit replaces it at the same index.
            Trigger trigger = runWizard(copy(triggers.get(index)));
            if (trigger != null) {
                triggers.set(index, trigger);
                changed();
            }
        }
    }

    /**
     * Shows the wizard for the trigger, or for a new trigger if it is null.
     *
     * @return the completed trigger, or null if the wizard was cancelled
     */
    private Trigger runWizard(Trigger trigger)
    {
        if (wizard == null) {
            wizard = new TriggerWizard(this);
        }
        wizard.setWindowState(getDialogParent().getFrame());
        wizard.setTrigger(trigger);
        // The result is read right after attachTo, so this relies on attachTo returning once the
        // wizard has been finished or discarded.
        wizard.attachTo(this);
        return wizard.isDiscarded() ? null : wizard.getTrigger();
    }

    private int getSelectedIndex()
    {
        // With no triggers the model still holds the null placeholder row, which can be selected;
        // returning -1 then keeps Edit and Remove off it.
        return triggers.isEmpty() ? -1 : list.getSelectedIndex();
    }

    private void changed()
    {
        setModified();
        refreshList();
    }

    private void refreshList()
    {
        // Clearing the model drops the selection, so updateButtons below disables Edit and Remove
        // after every change.
        model.clear();
        for (Trigger trigger : triggers) {
            model.addElement(trigger);
        }
        if (triggers.isEmpty()) {
            // Shown as "[No triggers]" by the renderer.
            model.addElement(null);
        }
        updateButtons();
    }

    private void updateButtons()
    {
        boolean selected = getSelectedIndex() >= 0;
        editButton.setEnabled(selected);
        removeButton.setEnabled(selected);
    }

    private static Trigger copy(Trigger trigger)
    {
        // Makes a copy by writing the trigger to a JDOM element and reading it back, so the copy
        // holds whatever Trigger.write stores.
        Element element = new Element("trigger");
        Trigger.write(trigger, element);
        return Trigger.read(element);
    }
}
