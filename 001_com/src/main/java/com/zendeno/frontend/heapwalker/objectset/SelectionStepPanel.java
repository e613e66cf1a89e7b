/*
 * Base for the entries listed in the selection panel. Subclasses supply a summary text, detail
 * components and HTML details, and this class arranges them into a Swing panel, an HTML table row
 * or a plain title string. Clicking a step's label runs activateStep. It searches the controller's
 * step history for the latest OverviewStep, finds this panel's step after it, undoes to that point
 * and refreshes the view and the panels. The step number, description and view state are set by
 * callers before the panel or HTML is built.
 */
package com.zendeno.frontend.heapwalker.objectset;

import com.app.client.ui.ActionLabel;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Abstract class for a selection step shown in the selection panel.
 */
public abstract class SelectionStepPanel
{
	protected static final Icon BULLET_ICON = FrontendApplication.loadIcon("bullet_16.png");
	
	// Primary
	
	private HeapSessionController context;
	
	private String title;
	private String description = "";
	private int stepNumber;
	private boolean selected = false;

	private RecordInfo viewState;


	public SelectionStepPanel(HeapSessionController context)
	{
		this.context = context;
	}
	
	public RecordInfo getViewState()
	{
		return viewState;
	}
	
	public void setViewState(RecordInfo viewState)
	{
		this.viewState = viewState;
	}

	/**
	 * What the object set of the step consists of: the title, if one is set, or the summary
	 * followed by the details, such as "Class java.util.HashMap".
	 */
	public String getTitle()
	{
		if (title != null)
		{
			return title;
		}
		// With no explicit title, the details are laid out into a throwaway panel only to collect
		// the text of its JLabel children. Other component types are skipped. For example, summary
		// "Class" and one label "java.util.HashMap" give "Class java.util.HashMap".
		JPanel details = new JPanel(new GridBagLayout());
		layoutDetails(details, new GridBagConstraints());
		StringBuilder text = new StringBuilder(getSummaryText());
		for (Component detail : details.getComponents())
		{
			if (detail instanceof JLabel)
			{
				text.append(' ').append(((JLabel)detail).getText());
			}
		}
		return text.toString();
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setStepNumber(int stepNumber)
	{
		this.stepNumber = stepNumber;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Build the step panel on the GUI.
	 */
	public JPanel createStepPanel()
	{
		JPanel stepPanel = new JPanel(new GridBagLayout());
		stepPanel.setBackground(Color.white);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.gridx = gbc.gridy = 0;
		
		// The clickable step label triggers activateStep. The summary sits beside it in column 1
		// and takes the spare width.
		ActionLabel stepLabel = new ActionLabel(
				"Selection step " + stepNumber + " :", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				activateStep();
			}
		});
		stepPanel.add(stepLabel, gbc);
		
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		stepPanel.add(new JLabel(getSummaryText()), gbc);

		// Details start on the row below the summary. layoutDetails may move gbc.gridy further, so
		// the description lands below the last detail row it used.
		gbc.gridy ++;
		gbc.insets.top = gbc.insets.bottom = 0;
		gbc.fill = GridBagConstraints.NONE;
		layoutDetails(stepPanel, gbc);

		gbc.gridy ++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.insets.top = 5;
		stepPanel.add(new JLabel(description), gbc);
		
		// A separator row is added only from step 2 onward.
		if(stepNumber > 1)
		{
			gbc.gridy ++;
			stepPanel.add(new JSeparator(), gbc);
		}

		return stepPanel;
	}
		
	protected void activateStep()
	{
		HeapWalkerController hwController = context.getHeapWalkerController();
		List steps = hwController.getSteps();
		// The iterator starts after the last element and walks backwards. previous() has already
		// consumed the OverviewStep when the loop stops, so the cursor then sits just after the
		// most recent overview. With no OverviewStep it ends at the start of the list.
		ListIterator iter = steps.listIterator(steps.size());
		while(iter.hasPrevious() && !(iter.previous() instanceof OverviewStep))
			;
		
		SelectionStep viewStep = null;
		// With a view state, the search goes forward for a step whose getState() is the same
		// object, compared by identity. Without one, the step right after the overview is taken.
		if(viewState != null)
		{
			while(iter.hasNext())
			{
				SelectionStep step = (SelectionStep)iter.next();
				if(step.getState() == viewState)
				{
					viewStep = step;
					break;
				}
			}
		}
		else
		{
			if(iter.hasNext())
				viewStep = (SelectionStep)iter.next();
		}
		
		// If no step matched, nothing is undone or refreshed.
		if(viewStep != null)
		{
			// When a step follows the match, the controller undoes until that following step. When
			// the match is the last step, no undo is asked for.
			if(iter.hasNext())
				hwController.undoUntil((SelectionStep)iter.next());
			
			context.setViewState(viewState);
			hwController.update();
			context.getViewHost().getSelectionPanel().refreshPanels();
		}
	}
	
	/**
	 * Write the contents of this step as an HTML table row.
	 */
	public void writeHtml(PrintWriter out, File baseDir)
	{
		out.print("<tr><td valign=\"top\">");
		out.print("<b>Selection step " + stepNumber + " :</b>");
		out.print("</td><td>");
		
		out.print(getSummaryText());
		out.print("<br />");
		
		writeDetails(out, baseDir);

		out.print("</td></tr>\n");
	}
	
	protected abstract String getSummaryText();

	protected abstract void layoutDetails(JPanel stepPanel, GridBagConstraints gbc);

	/** Write additional details to the HTML representation */
	protected abstract void writeDetails(PrintWriter out, File baseDir);
	
	protected HeapSessionController getContext()
	{
		return context;
	}
	
	protected void sizeListPane(JList list, JScrollPane listPane, boolean allowShrink)
	{
		// The row height comes from the list's vertical unit increment. When that is 0, one label
		// height plus 2 is used instead.
		int increment = list.getScrollableUnitIncrement(new Rectangle(0, 0), SwingConstants.VERTICAL, 1);
		if(increment == 0)
			increment = new JLabel(" ").getPreferredSize().height + 2;
		
		int maxVisibleRows = 3;

		// At most 3 rows are shown. For example, with increment 16 and allowShrink, 1 item gives
		// height 1*16+4 = 20, and 5 items give 3*16+4 = 52.
		int rows = allowShrink ? Math.min(list.getModel().getSize(), maxVisibleRows)
			: maxVisibleRows;
		int height = rows*increment + 4;
		listPane.setPreferredSize(new Dimension(list.getPreferredSize().width + 20, height));
		listPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}
}
