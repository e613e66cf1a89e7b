/*
 * Modal dialog shown after an object set is created, where the user picks the initial heap view:
 * classes, allocations, references, data or time. The allocations and references choices each have
 * a mode combo box. Choosing a radio button or a mode moves the vertical gauge so it reaches from
 * the Classes row to the chosen row. It also shows a description for the choice, and the mode
 * boxes stay enabled only while their own radio is selected. Callers preset the choice with
 * selectViewType and the mode setters. After the dialog closes they read getSelectedView, the mode
 * getters and isDoNotShowAgain. Confirming maps the selected radio to the matching action from the
 * ViewHost, and cancelling clears the selected view to null.
 */
package com.zendeno.frontend.heapwalker.objectset;

import com.app.client.ui.DescriptionArea;
import com.app.client.ui.EnumComboBox;
import com.app.client.ui.LayoutPanel;
import com.app.client.ui.SizeGauge;
import com.install4j.runtime.installer.helper.InstallerUtil;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;
import com.zendeno.frontend.heapwalker.allocations.AllocationViewType;
import com.zendeno.frontend.heapwalker.objectview.ReferenceViewType;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.AllocationsAction;
import com.zendeno.frontend.heap.views2.ChronoAction;
import com.zendeno.frontend.heap.views2.ClassesAction;
import com.zendeno.frontend.heap.views2.DataAction;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.heap.views2.ReferencesAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Dialog for choosing the initial view of a newly created object set.
 */
public class ViewChangeDialog extends AbstractOptionsPanel
{
	/**
	 * Returned by getPreferenceKey to the base options panel.
	 */
	private static final String VIEW_CHANGE_KEY = "zendeno.views.heapwalker.viewChangeDialog";
	/**
	 * On macOS getPreferredHeight adds 40, giving 540 instead of 500.
	 */
	private static final int DEFAULT_HEIGHT = 500;

	// Primary
	
	private ViewHost context2;
	
	// GUI
	
	private DescriptionArea summaryLabel;
	private JRadioButton classesRadio;
	private JRadioButton allocationsRadio;
	/**
	 * Enabled only while allocationsRadio is selected. Its current value also picks the
	 * allocations description.
	 */
	private JComboBox allocationModeBox;
	private JRadioButton referencesRadio;
	/**
	 * Enabled only while referencesRadio is selected. Its current value also picks the references
	 * description.
	 */
	private JComboBox referenceModeBox;
	private JRadioButton dataRadio;
	private JRadioButton timeRadio;
	/**
	 * Makes the five view radios mutually exclusive. Before any is selected, none is.
	 */
	private ButtonGroup viewGroup;
	/**
	 * Vertical marker whose start and end positions link the Classes row to the row of the current
	 * choice.
	 */
	private SizeGauge gauge;
	private DescriptionArea descriptionLabel;
	/**
	 * Cleared by every call to selectViewType.
	 */
	private JCheckBox doNotShowAgain;

	// State
	
	private HeapViewAction selectedView;
	
	
	public ViewChangeDialog(ViewHost context2)
	{
		// Both the super constructor and init take the session controller's owner frame as the
		// dialog owner.
		super(context2.getSessionController().getOwnerFrame());
		
		// Stored before init runs because createContentPanel reads context2 to get the view actions
		// for the icon column.
		this.context2 = context2;
		
		init(context2.getSessionController().getOwnerFrame(), "New Object Set");
	}
	
	public HeapViewAction getSelectedView()
	{
		return selectedView;
	}
	
	public void setReferenceMode(ReferenceViewType r)
	{
		referenceModeBox.setSelectedItem(r);
	}
	
	public ReferenceViewType getReferenceMode()
	{
		return (ReferenceViewType)referenceModeBox.getSelectedItem();
	}

	public void setAllocationMode(AllocationViewType allocationViewType)
	{
		allocationModeBox.setSelectedItem(allocationViewType);
	}

	public AllocationViewType getAllocationMode()
	{
		return (AllocationViewType)allocationModeBox.getSelectedItem();
	}

	public void showCreatedMessage(String sel) 
	{
		summaryLabel.setText("A new object set has been created. It consists of " + sel + ".");
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each radio button and both mode boxes reposition the gauge, refresh the description and
		// update which mode box is enabled. Any other event source is handed to the base class.
		Object source = e.getSource();
		if(source == classesRadio || source == allocationsRadio
				|| source == allocationModeBox
				|| source == referencesRadio || source == referenceModeBox
				|| source == dataRadio || source == timeRadio)
		{
			positionPopup((JComponent)source);
			updateEnabledStates();
		}
		else
			super.actionPerformed(e);
	}

	private void updateEnabledStates()
	{
		referenceModeBox.setEnabled(referencesRadio.isSelected());
		allocationModeBox.setEnabled(allocationsRadio.isSelected());
	}
	
	public void selectViewType(HeapViewAction action)
	{
		// A null action or an action of none of the five types falls back to the Classes radio.
		if(action instanceof ClassesAction)
			classesRadio.setSelected(true);
		else if(action instanceof AllocationsAction)
			allocationsRadio.setSelected(true);
		else if(action instanceof ReferencesAction)
			referencesRadio.setSelected(true);
		else if(action instanceof DataAction)
			dataRadio.setSelected(true);
		else if(action instanceof ChronoAction)
			timeRadio.setSelected(true);
		else
			classesRadio.setSelected(true);	
		
		// The checkbox is reset each time a view type is preset.
		doNotShowAgain.setSelected(false);
		
		updateEnabledStates();
	}
	
	public boolean isDoNotShowAgain()
	{
		return doNotShowAgain.isSelected();
	}

	protected int getPreferredWidth()
	{
		return -1;
	}

	protected int getPreferredHeight()
	{
		if(InstallerUtil.isMacOS())
			return DEFAULT_HEIGHT + 40;
		else
			return DEFAULT_HEIGHT;
	}
	
	@Override
	protected void initComponents()
	{
		super.initComponents();

		summaryLabel = new DescriptionArea();
		summaryLabel.setAlignment(1);
		classesRadio = new JRadioButton("Classes");
		allocationsRadio = new JRadioButton("Allocations");
		referencesRadio = new JRadioButton("References");
		dataRadio = new JRadioButton("Data");
		timeRadio = new JRadioButton("Time");
		// Each mode box lists every value of its enum. getAllocationMode and getReferenceMode cast
		// the selected item back to that enum.
		referenceModeBox = new EnumComboBox(ReferenceViewType.values());
		allocationModeBox = new EnumComboBox(AllocationViewType.values());
		
		viewGroup = new ButtonGroup();
		viewGroup.add(classesRadio);
		viewGroup.add(allocationsRadio);
		viewGroup.add(referencesRadio);
		viewGroup.add(dataRadio);
		viewGroup.add(timeRadio);

		gauge = new SizeGauge(SwingConstants.VERTICAL);
		Dimension gaugeSize = new Dimension(50, 50);
		gauge.setPreferredSize(gaugeSize);
		gauge.setMinimumSize(gaugeSize);
		
		descriptionLabel = new DescriptionArea();
		
		doNotShowAgain = new JCheckBox("Do not show this dialog again");
		
		// No radio is selected yet at this point, so both mode boxes start disabled.
		updateEnabledStates();
	}
	
	@Override
	protected void layoutComponents()
	{
		super.layoutComponents();
		
		// Listeners are added here, after initComponents has created the components. All events
		// are routed through actionPerformed.
		classesRadio.addActionListener(this);
		allocationsRadio.addActionListener(this);
		referencesRadio.addActionListener(this);
		dataRadio.addActionListener(this);
		timeRadio.addActionListener(this);
		referenceModeBox.addActionListener(this);
		allocationModeBox.addActionListener(this);	
		
		// positionPopup reads component coordinates, which Swing only sets once the dialog has
		// been laid out. The gauge and description are therefore placed when the dialog is shown,
		// for whichever radio is selected. With no radio selected, nothing is positioned and the
		// gauge keeps the positions set in createContentPanel.
		addDialogComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				getAddButton().requestFocus();
				
				if(allocationsRadio.isSelected())
					positionPopup(allocationsRadio);
				else if(referencesRadio.isSelected())
					positionPopup(referencesRadio);
				else if(dataRadio.isSelected())
					positionPopup(dataRadio);
				else if(timeRadio.isSelected())
					positionPopup(timeRadio);
				else if(classesRadio.isSelected())
					positionPopup(classesRadio);
			}
		});
	}

	protected boolean isModal()
	{
		return true;
	}

	@Override
	protected JComponent createContentPanel()
	{
		JPanel contentPanel = new LayoutPanel(new GridBagLayout());
		
		// Rows used below: 0 summary, 1 prompt, 2 Classes, 3 Allocations, 4 allocation mode, 5
		// References, 6 reference mode, 7 Data, 8 Time, 9 filler, 10 checkbox.
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 4;
		con.anchor = GridBagConstraints.WEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 1;
		contentPanel.add(summaryLabel, con);

		con.gridy ++;
		con.insets.top = 10;
		con.insets.bottom = 10;
		contentPanel.add(new JLabel("Please choose the initial view for the object set:"), con);
		con.insets.bottom = 0;

		con.gridy ++;
		con.gridwidth = 1;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0;
		con.weighty = 0;
		con.gridx = 0;		
		con.insets.top = 3;
		con.insets.left = 10;
		contentPanel.add(classesRadio, con);

		con.gridy ++;
		contentPanel.add(allocationsRadio, con);
		con.gridy ++;
		con.gridwidth = 2;
		con.fill = GridBagConstraints.HORIZONTAL;
		// The mode box spans two columns and is shifted right by RADIO_WIDTH from the radio
		// column. The shift is removed again afterwards so the next radio lines up with the
		// others.
		con.insets.left += RADIO_WIDTH;
		contentPanel.add(allocationModeBox, con);
		con.insets.left -= RADIO_WIDTH;
		con.fill = GridBagConstraints.NONE;
		con.gridwidth = 1;
		
		con.gridy ++;
		contentPanel.add(referencesRadio, con);
		con.gridy ++;
		con.gridwidth = 2;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.insets.left += RADIO_WIDTH;
		contentPanel.add(referenceModeBox, con);
		con.insets.left -= RADIO_WIDTH;
		con.fill = GridBagConstraints.NONE;
		con.gridwidth = 1;
		
		con.gridy ++;
		contentPanel.add(dataRadio, con);
		con.gridy ++;
		contentPanel.add(timeRadio, con);

		con.gridy ++;
		// An empty panel with weighty 1 fills row 9, pushing the checkbox in row 10 to the bottom.
		con.fill = GridBagConstraints.VERTICAL;
		con.weighty = 1;
		contentPanel.add(new JPanel(), con);

		con.gridy ++;
		con.fill = GridBagConstraints.NONE;
		con.weighty = 0;
		con.insets.left = 0;
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.anchor = GridBagConstraints.EAST;
		contentPanel.add(doNotShowAgain, con);

		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 1;
		con.gridx = 1;
		// From row 10, subtracting 8 gives row 2, so the icons go into column 1 beside Classes
		// (2), Allocations (3), References (5), Data (7) and Time (8). The mode box rows 4 and 6
		// get no icon.
		con.gridy -= 8;
		con.anchor = GridBagConstraints.EAST;
		contentPanel.add(createIconLabel(context2.getClassesAction()), con);
		con.gridy ++;
		contentPanel.add(createIconLabel(context2.getAllocationsAction()), con);
		con.gridy += 2;
		contentPanel.add(createIconLabel(context2.getReferencesAction()), con);
		con.gridy += 2;
		contentPanel.add(createIconLabel(context2.getDataAction()), con);
		con.gridy ++;
		contentPanel.add(createIconLabel(context2.getTimeAction()), con);

		con.anchor = GridBagConstraints.WEST;
		con.gridx = 2;
		// From row 8, subtracting 6 gives row 2. With gridheight 7, the gauge in column 2 and the
		// description in column 3 both span rows 2 to 8, alongside every radio.
		con.gridy -= 6;
		con.gridheight = 7;
		con.fill = GridBagConstraints.VERTICAL;
		con.weightx = 0;
		con.weighty = 1;
		con.insets.left = 5;		
		contentPanel.add(gauge, con);
		// These positions stay in place until the first positionPopup call replaces them.
		gauge.setEndPosition(10);
		gauge.setStartPosition(30);

		con.gridx = 3;
		con.fill = GridBagConstraints.BOTH;
		con.weightx = 1;
		con.weighty = 1;
		contentPanel.add(descriptionLabel, con);
		con.gridheight = 1;
		
		return contentPanel;
	}

	@Override
	protected String getBorderTitle()
	{
		return "";
	}
	
	protected String getPreferenceKey()
	{
		return VIEW_CHANGE_KEY;
	}
	
	@Override
	protected boolean hasBorder()
	{
		return false;
	}

	@Override
	protected boolean saveSettings()
	{
		// If no radio is selected, selectedView keeps whatever value it had before.
		if(classesRadio.isSelected())
			selectedView = context2.getClassesAction();
		else if(allocationsRadio.isSelected())
			selectedView = context2.getAllocationsAction();
		else if(referencesRadio.isSelected())
			selectedView = context2.getReferencesAction();
		else if(dataRadio.isSelected())
			selectedView = context2.getDataAction();
		else if(timeRadio.isSelected())
			selectedView = context2.getTimeAction();
				
		return true;
	}

	protected boolean onCancel()
	{
		// Cancelling leaves getSelectedView returning null.
		selectedView = null;
		return true;
	}

	private void positionPopup(JComponent source)
	{
		// The references and allocations radios are swapped for the mode box below them. The gauge
		// then points at the mode row, and the description depends on the current mode.
		if(source == referencesRadio)
			source = referenceModeBox;
		else if(source == allocationsRadio)
			source = allocationModeBox;
		
		// The gauge start always equals the Classes radio's height minus 1, since y - (y - h + 1)
		// = h - 1. For example, with Classes at y 60 and height 20, the offset is 41 and the start
		// is 19. A mode box at y 120 with height 24 then gives an end of 120 - 12 - 41 = 67.
		int offset = classesRadio.getY() - classesRadio.getHeight() + 1;
		gauge.setStartPosition(classesRadio.getY() - offset);
		gauge.setEndPosition(source.getY() - source.getHeight()/2 - offset);

		descriptionLabel.setText(getDescriptionFor(source));
	}
	
	private String getDescriptionFor(JComponent source)
	{
		if(source == classesRadio)
			return "The classes view shows all classes that occur in the current object set. " +
					"You can then further drill down to single classes.";
		else if(source == allocationModeBox)
		{
			// An allocation mode with no case here falls out of the switch to a RuntimeException
			// carrying the mode's name.
			switch(getAllocationMode())
			{
			case TREE:
				return "This view mode of the allocations view shows a call tree " +
				"with all allocation spots of the objects in the current object set. " +
				"You can then drill down to single allocation spot.";
			case CUMULATED_TREE:
				return "This view mode of the allocations view shows a call tree " +
				"with all allocation spots of the objects in the current object set, cumulated for a descendant nodes. " +
				"You can then drill down to single cumulated allocation spot.";
			case HOTSPOTS:				
				return "This view mode of the allocations view shows a list of " +
				"allocation hot spots of the objects in the current object set. " +
				"You can then drill down to single allocation hot spots.";
			}
			
			throw new RuntimeException(getAllocationMode().toString());
		}
		else if(source == referenceModeBox)
		{
			// A reference mode with no case here falls out of the switch to a RuntimeException
			// carrying the mode's name.
			switch(getReferenceMode())
			{
			case GRAPH:
				return "This view mode of the references view shows of the single instances " +
					"in the current object set together with their outgoing and incoming references. " +
					"You can find the path to garbage collector views and navigate to other instances in the reference graph.";
			case TREE_IN:
				return "This view mode of the references view shows trees of incoming references " +
					"towards the single instances in the current object set. " +
					"You can find the path to garbage collector views and navigate to other instances in the reference tree.";
			case TREE_OUT:
				return "This view mode of the references view shows trees of outgoing references " +
					"from the single instances in the current object set. " +
					"You can navigate to other instances in the reference tree.";
			case CUMULATED_IN:
				return "This view mode of the references view shows a tree of all incoming references, " +
					"cumulated for the current object set. " +
					"You can navigate to referenced objects or reference holders based on the type of reference.";
			case CUMULATED_OUT:
				return "This view mode of the references view shows a tree of all outgoing references, " +
					"cumulated for the current object set. " +
					"You can navigate to referenced objects based on the type of reference.";
			}
			
			throw new RuntimeException(getReferenceMode().toString());
		}
		else if(source == dataRadio)
			return "The data view shows the single instances in the current object set together with all instance fields and class data." +
					" You can evaluate size and deep size of the instances and drill down to a single object.";
		else if(source == timeRadio)
			return "The time view shows a time-resolved histogram of all recorded objects in the current object set. " +
					"You can select a time range and drill down to the selected objects.";
						
		// Any other component gets an empty description.
		return "";
	}

	private JLabel createIconLabel(HeapViewAction viewAction)
	{
		JLabel label = new JLabel();
		// The label shows only the icon stored under the action's SMALL_ICON key and has no text.
		label.setIcon((Icon)viewAction.getValue(Action.SMALL_ICON));
		return label;
	}
}
