/*
 * Base table model for a three-column heap field table (number, field name, value) whose row items
 * come from NodeModel and are read only through the abstract getNumber, getFieldName, getValueText
 * and isHidden hooks. getValueAt, sorting through RowComparator and name filtering all go through
 * those hooks, so a subclass decides what a row is. Each column has a fixed renderer and preferred
 * width, and the name renderer's highlight is switched per row. String-typed reference values are
 * looked up once through the session's snapshot controller and kept in stringCache until
 * clearCache is called.
 */
package com.zendeno.frontend.heap.views;

import com.app.client.ui.TableRenderers.StyledCellRenderer;
import com.common.base.swing.search.SearchMatcher;
import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.frontend.heapwalker.data.HeapDataView;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class FieldTableModel extends NodeModel
{
	protected static final String REFERENCE_LABEL = "[reference]";
	protected static final String NULL_LABEL = "null";

	protected static final int COLUMN_COUNT = 3;
	protected static final int COLUMN_NUMBER = 0;
	protected static final int COLUMN_FIELD_NAME = 1;
	protected static final int COLUMN_VALUE = 2;

	private static final int MIN_ROW_WIDTH = 60;
	private static final int NUMBER_WIDTH = 70;
	private static final int FIELD_NAME_WIDTH = 300;
	private static final int VALUE_WIDTH = 150;

	protected StyledCellRenderer valueRenderer;
	protected StyledCellRenderer numberRenderer;
	protected StyledCellRenderer nameRenderer;
	/**
	 * Keyed by the Long object id passed to resolveStringValue. It holds the quoted string or
	 * REFERENCE_LABEL, including for failed lookups, so a failed lookup is not retried until
	 * clearCache.
	 */
	protected Map<Object,String> stringCache = new HashMap<Object,String>();
	private HeapDataView<?> dataSource;

	public FieldTableModel(HeapDataView<?> dataView)
	{
		super(dataView);
		dataSource = dataView;
		valueRenderer = new StyledCellRenderer(2, false, true);
		numberRenderer = new StyledCellRenderer(4, false, true);
		nameRenderer = new StyledCellRenderer(2, false, true);
		// Only the name renderer gets styled text, which matches the markup produced by
		// formatBoldLabel.
		nameRenderer.setUseStyledText(true);
	}

	/**
	 * Filtering looks only at the normalized field name; number and value text are ignored.
	 */
	protected boolean matchesFilter(Object value, String matcher)
	{
		String text = SearchMatcher.normalize(getFieldName(value));
		return SearchMatcher.matches(text, matcher, false);
	}

	public void clearCache()
	{
		stringCache.clear();
	}

	public Object getValueAt(int itemIndex, int column)
	{
		// Row indices at or past getRowCount() yield null instead of reaching getRowItem.
		if (itemIndex >= getRowCount())
		{
			return null;
		}
		// One name renderer serves every row, so on each call the highlight is set for the
		// highlighted row and cleared for any other row; otherwise it would carry over to the next
		// name cell painted.
		if (itemIndex == highlightRow)
		{
			nameRenderer.setHighlightText(getHighlight());
		}
		else
		{
			nameRenderer.setHighlightText(null);
		}
		Object item = getRowItem(itemIndex);
		switch (column)
		{
			case COLUMN_FIELD_NAME:
				return getFieldName(item);

			case COLUMN_NUMBER:
				return getNumber(item);

			case COLUMN_VALUE:
				return getValueText(item);

			default:
				throw new IllegalArgumentException("column " + column);
		}
	}

	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}

	public String getColumnName(int column)
	{
		switch (column)
		{
			case COLUMN_FIELD_NAME:
				return "Field name";

			case COLUMN_NUMBER:
				return "Number";

			case COLUMN_VALUE:
				return "Value";

			default:
				throw new IllegalArgumentException("column " + column);
		}
	}

	public TableCellRenderer getColumnRenderer(int column)
	{
		TableCellRenderer renderer;
		switch (column)
		{
			case COLUMN_FIELD_NAME:
				renderer = nameRenderer;
				break;

			case COLUMN_NUMBER:
				renderer = numberRenderer;
				break;

			case COLUMN_VALUE:
				renderer = valueRenderer;
				break;

			default:
				throw new IllegalArgumentException("column " + column);
		}
		return renderer;
	}

	protected abstract int getNumber(Object item);

	protected abstract String getFieldName(Object value);

	protected abstract String getValueText(Object value);

	protected abstract boolean isHidden(Object item);

	protected Comparator<Object> createComparator()
	{
		return new RowComparator();
	}

	protected String formatBoldLabel(FieldInfo field)
	{
		return formatBoldLabel(SignatureParser.getVerbose(field.getSignature()), field.getName());
	}

	/**
	 * Removes hidden rows from the passed list in place and returns that same list, so the list
	 * must support Iterator.remove.
	 */
	protected ArrayList<? extends Object> removeHidden(ArrayList<? extends Object> rows)
	{
		Iterator<? extends Object> it = rows.iterator();
		while (it.hasNext())
		{
			Object item = it.next();
			if (isHidden(item))
			{
				it.remove();
			}
		}
		return rows;
	}

	protected int getColumnWidth(int column)
	{
		int width;
		switch (column)
		{
			case COLUMN_FIELD_NAME:
				width = FIELD_NAME_WIDTH;
				break;

			case COLUMN_NUMBER:
				width = NUMBER_WIDTH;
				break;

			case COLUMN_VALUE:
				width = VALUE_WIDTH;
				break;

			default:
				throw new IllegalArgumentException("column " + column);
		}
		return width;
	}

	/**
	 * Every column, whatever its index, gets the same minimum of MIN_ROW_WIDTH (60).
	 */
	protected int getMinColumnWidth(int column)
	{
		int width;
		switch (column)
		{
			default:
				width = MIN_ROW_WIDTH;
		}
		return width;
	}

	protected TableColumn createColumn(int i)
	{
		TableColumn column = super.createColumn(i);
		// The number column is capped at the width it was created with, so it cannot be widened.
		if (i == 0)
		{
			column.setMaxWidth(column.getWidth());
		}
		return column;
	}

	/**
	 * Column 0 is COLUMN_NUMBER, so tables start sorted by number.
	 */
	protected int getDefaultSortColumn()
	{
		return 0;
	}

	/**
	 * Hook checked before the numbers when sorting by number; a nonzero result decides the order,
	 * and the default 0 falls through to the numbers.
	 */
	protected int compareExtra(Object obj1, Object obj2)
	{
		return 0;
	}

	/**
	 * For example, signature "int" and name "count" give "int {count:bold}".
	 */
	protected String formatBoldLabel(String signature, String name)
	{
		return signature + " {" + name + ":bold}";
	}

	protected String resolveStringValue(FieldInfo field, Object objectId)
	{
		// objectId must be a non-null Long; an id of 0 is shown as NULL_LABEL without any lookup.
		long valueId = (Long)objectId;
		if (valueId == 0)
		{
			return NULL_LABEL;
		}
		String valueText;
		// Only fields with the JVM signature of java.lang.String are resolved to text; every other
		// reference shows REFERENCE_LABEL.
		if (field.getSignature().equals("Ljava/lang/String;"))
		{
			valueText = stringCache.get(objectId);
			if (valueText == null)
			{
				// A null result is cached as REFERENCE_LABEL, while a found string is wrapped in
				// double quotes, so abc becomes "abc".
				String string = dataSource.getSession().getSnapshotController().findString(valueId);
				if (string == null)
				{
					valueText = REFERENCE_LABEL;
				}
				else
				{
					valueText = "\"" + string + "\"";
				}
				stringCache.put(objectId, valueText);
			}
		}
		else
		{
			valueText = REFERENCE_LABEL;
		}
		return valueText;
	}

	public class RowComparator implements Comparator<Object>
	{
		/**
		 * An unknown sort column leaves result at 0, so every pair compares equal.
		 */
		public int compare(Object o1, Object o2)
		{
			int result = 0;
			switch (getSortColumn())
			{
				case COLUMN_NUMBER:
					result = compareExtra(o1, o2);
					if (result == 0)
					{
						int i1 = getNumber(o1);
						int i2 = getNumber(o2);

						// compareNumbers is inverted, so negating it gives ascending order. With
						// numbers 3 and 5, compareNumbers gives 1, which is negated to -1, so 3
						// sorts first unless descending flips the sign.
						result = -compareNumbers(i1, i2);
					}
					break;

				case COLUMN_FIELD_NAME:
					String name1 = getFieldName(o1);
					String name2 = getFieldName(o2);
					// A null name on either side makes the pair compare equal.
					if (name1 == null || name2 == null)
					{
						return 0;
					}
					result = name1.compareTo(name2);
					break;

				case COLUMN_VALUE:
					String value1 = getValueText(o1);
					String value2 = getValueText(o2);
					if (value1 == null || value2 == null)
					{
						return 0;
					}
					result = value1.compareTo(value2);
			}
			return result * (isDescending() ? -1: 1);
		}

		public boolean equals(Object obj)
		{
			return obj == this;
		}

		protected int compareNumbers(int i1, int i2)
		{
			if (i1 > i2)
			{
				return -1;
			}
			else if (i1 < i2)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
	}
}
