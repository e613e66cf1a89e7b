/*
 * Builds a Swing panel around a single-selection list of comparison definitions. The list shows
 * each definition's title, and the panel, registered as its selection listener, keeps the
 * description area below in step with the selection. Both Next and a double click call the
 * wizard's next only while a definition is selected. Cancel closes the wizard window.
 * showSelection runs last in the constructor so that the first entry is preselected.
 */
package com.zendeno.frontend.wizard;

import com.app.client.ui.DescriptionArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The first step of the comparison wizard: the comparison types, with the description of the
 * selected one. Next or a double click moves on to the steps of the type.
 */
public class DefinitionList extends JPanel implements ListSelectionListener
{
    private final ComparisonWizard wizard;
    /**
     * A raw model holding the given definitions; the renderer and getSelectedDefinition cast its
     * elements to ComparisonDefinition.
     */
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final DescriptionArea descriptionArea = new DescriptionArea();

    public DefinitionList(ComparisonWizard wizard, List<ComparisonDefinition> definitions, String instruction)
    {
        // The 5 pixel vertical gap separates the instruction, the list and the south panel.
        super(new BorderLayout(0, 5));
        this.wizard = wizard;
        // Entries keep the order of the given list, which is also the order getDefinitionOf
        // searches.
        for (ComparisonDefinition definition : definitions) {
            model.addElement(definition);
        }
        // Single selection makes getSelectedValue the one chosen definition, or null.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The title is passed in place of the definition, so the label shows the title
                // text.
                return super.getListCellRendererComponent(list, ((ComparisonDefinition)value).getTitle(), index, isSelected, cellHasFocus);
            }
        });
        list.addListSelectionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // With nothing selected, a double click does nothing, for example on an empty
                // list.
                if (e.getClickCount() == 2 && getSelectedDefinition() != null) {
                    DefinitionList.this.wizard.next();
                }
            }
        });
        DescriptionArea instructionArea = new DescriptionArea();
        instructionArea.setText(instruction);
        add(instructionArea, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(createSouthPanel(), BorderLayout.SOUTH);
        showSelection();
    }

    /**
     * The description of the selected type above the buttons that move on or cancel the wizard.
     */
    private JPanel createSouthPanel()
    {
        JButton nextButton = new JButton("Next >");
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Without a selection, such as after clearSelection or with no definitions, Next
                // is ignored.
                if (getSelectedDefinition() != null) {
                    wizard.next();
                }
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wizard.closeWindow();
            }
        });
        Box buttons = Box.createHorizontalBox();
        // The glue pushes both buttons to the right edge.
        buttons.add(Box.createHorizontalGlue());
        buttons.add(nextButton);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(descriptionArea, BorderLayout.NORTH);
        panel.add(new JSeparator(), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Selects the first type if none is selected, and shows the description of the selection.
     */
    public void showSelection()
    {
        // An existing selection is kept. With an empty model nothing is selected, and the
        // description shows a single space.
        if (list.getSelectedIndex() < 0 && model.getSize() > 0) {
            list.setSelectedIndex(0);
        }
        // Setting the index already notifies valueChanged. This call also covers the case where
        // the selection did not change.
        updateDescription();
        // Focus goes to the list so that the arrow keys move the selection at once.
        list.requestFocusInWindow();
    }

    public ComparisonDefinition getSelectedDefinition()
    {
        return (ComparisonDefinition)list.getSelectedValue();
    }

    public void clearSelection()
    {
        // The explicit update blanks the description even when the list reports no change.
        list.clearSelection();
        updateDescription();
    }

    public void select(ComparisonDefinition definition)
    {
        // The true argument scrolls the entry into view. The description follows through
        // valueChanged.
        list.setSelectedValue(definition, true);
    }

    /**
     * The offered type of the given class, or null.
     */
    public <T extends ComparisonDefinition> T getDefinitionOf(Class<T> definitionClass)
    {
        // Scans in list order and returns the first element that isInstance accepts, so an
        // instance of a subclass also matches.
        for (int i = 0; i < model.getSize(); i++) {
            Object definition = model.getElementAt(i);
            if (definitionClass.isInstance(definition)) {
                return definitionClass.cast(definition);
            }
        }
        return null;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        updateDescription();
    }

    private void updateDescription()
    {
        ComparisonDefinition definition = getSelectedDefinition();
        descriptionArea.setText(definition == null ? " " : definition.getDescription());
    }
}
