/*
 * Holds the series of a profile view with one series marked as selected, remembered by its
 * StatKind and looked up in the children map whenever it is needed. Subclasses register it through
 * addSelected, after which getSelected and iterateOthers split the children into that series and
 * the rest.
 */
package com.zendeno.core.model;

import com.zendeno.core.model.stats.StatKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"MethodOverridesPrivateMethodOfSuperclass", "MethodOverridesStaticMethodOfSuperclass"})
public abstract class FilteredProfileData extends ProfileData {
	// Kind of the selected series; stays null until addSelected runs, so getSelected and
	// iterateOthers depend on it having been called first.
	private StatKind selected;

	public FilteredProfileData(ProfileContext context) {
		super(context);
	}

	public Series getSelected() {
		return getChild(selected);
	}

	// Copies the children in insertion order, reversing the copy when b is true, then drops the
	// first entry identical to the selected series; because only the copy is edited, the returned
	// iterator can be used without touching the shared children map.
	public Iterator<Series> iterateOthers(boolean b) {
		final Series selected = getSelected();
		List<Series> list = new ArrayList<Series>(getChildren().values());
		if (b) {
			Collections.reverse(list);
		}
		for (Iterator<Series> iterator = list.iterator(); iterator.hasNext(); ) {
			Series series = iterator.next();
			if (series == selected) {
				iterator.remove();
				break;
			}
		}
		return list.iterator();
	}

	// Records the kind before adding so getSelected finds this series under the same code it is
	// stored with.
	protected void addSelected(Series series) {
		selected = series.getKind();
		addChild(series);
	}

	// Defaults to false; ThreadStats overrides it to true.
	public boolean isSelectable() {
		return false;
	}
}
