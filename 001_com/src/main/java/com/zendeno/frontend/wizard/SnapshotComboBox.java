/*
 * Combo box listing the snapshots of a SnapshotList, refilled on demand.
 */
package com.zendeno.frontend.wizard;

import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.comparison.SnapshotList;

import javax.swing.JComboBox;

public class SnapshotComboBox extends JComboBox
{
	private SnapshotList wizard;

	public SnapshotComboBox(SnapshotList wizard)
	{
		this.wizard = wizard;

		reloadItems(null);
	}

	public void reloadItems(Snapshot selection)
	{
		Object current = getSelectedItem();

		removeAllItems();

		for (Snapshot snapshot : wizard.getItems())
			addItem(snapshot);

		if (selection != null)
			setSelectedItem(selection);
		else
		{
			// A previous item no longer listed, or none, leaves nothing selected, since a
			// non-editable JComboBox ignores unknown items.
			setSelectedIndex(-1);
			setSelectedItem(current);
		}
	}
}
