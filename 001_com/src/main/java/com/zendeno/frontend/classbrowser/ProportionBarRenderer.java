/*
 * Renders a table cell as formatted text plus a horizontal bar whose length is the current value's
 * share of maxValue, with a segment at its start sized by the limit. The numbers drawn come not
 * from the cell value but from the shared ProportionValues holder, so callers fill it before each
 * render. setTotal, setRange and setShowRange set the percentage base and the text width reserved
 * beside the bar. In tree tables, getTableCellRendererComponent hands a row to the renderer of
 * that row's own model along with the tree depth, which indents the bar and alternates its
 * colours. writeHtml exports the same bar as two coloured images.
 */
package com.zendeno.frontend.classbrowser;

import com.app.client.ui.TableRenderers;
import com.app.client.export.HtmlExportable;
import com.app.client.export.HtmlImages;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.grid.RenderableColumn;
import com.zendeno.frontend.ui.panel.table.RowTable;
import com.zendeno.frontend.ui.panel.table.TableRow;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.ValueFormatter;
import com.jidesoft.grid.Row;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * ProportionBarRenderer is a table cell renderer that renders a value together with a proportion bar
 * to provide a visual indication of a proportion of the value, relative to a specified limit.
 * It also provides a similar indication relative to a total over all values.
 */
public class ProportionBarRenderer
        extends TableRenderers.StyledCellRenderer
        implements HtmlExportable, RenderableColumn
{
	////////////////////////////////////////////////////////////////////////////
	//
	// CONSTANTS
	//

    private static final int BAR_WIDTH = 150;
	/**
	 * Height of the exported HTML bar images; the on-screen icon uses the height passed to the
	 * constructor instead.
	 */
	private static final int BAR_HEIGHT = 16;
	
	/**
	 * Dark colours paint bars at even tree depths and bright ones at odd depths, red for the bar
	 * and green for its limit segment.
	 */
	private static final Color DARK_RED = new Color(0x800000);
    private static final Color BRIGHT_RED = new Color(0xff3300);
	private static final Color DARK_GREEN = new Color(0x008000);
	private static final Color BRIGHT_GREEN = new Color(0x33ff00);
	
	/**
	 * Pixels of bar indentation per tree level, also used as the gap between icon and text.
	 */
	private static final int INDENT_STEP = 5;

	////////////////////////////////////////////////////////////////////////////
	//
	// VARIABLES
	//

	private AbstractObjectTableModel owner;
	private int height;
	private ValueType valueType;
	/**
	 * Icon width computed by renderCell, including the indentation pixels; BarIcon reads it when
	 * painting.
	 */
	private int barWidth;	
	/**
	 * Set by renderCell according to depth parity; null until a bar has first been rendered, which
	 * makes writeHtml export nothing.
	 */
	private Color barColor;	
	private Color fillColor;	
	private BarIcon barIcon;			
	/**
	 * A single mutable holder reused for every cell; it describes whichever row is rendered or
	 * exported next.
	 */
	private ProportionValues values;
    /**
     * Denominator for every bar length; starts at 1 and is replaced by setRange.
     */
    private long maxValue = 1;
    /**
     * Shown in brackets beside maxValue in the measured label text, only when showRange is on.
     */
    private long reference;
	private boolean leftAligned = true;
	/**
	 * Preferred width of the label for maxValue, kept free in the column so the bar leaves room
	 * for the text; stays 0 while total is 0.
	 */
	private int textWidth = 0;
	/**
	 * Base for the percentage; 0 suppresses both the percentage and the text-width measurement.
	 */
	private long total = 0;
    private boolean showPercent = true;
    private boolean showRange = false;
    private TableColumn column;
    /**
     * Used only to measure the width of the maxValue text in updateLabel.
     */
    private JLabel label;
    private Unit unitFormatter;

    /**
     * Tree depth of the row being rendered, set in renderCell and read by BarIcon.paintIcon.
     */
    private int indent;

    public ProportionBarRenderer(AbstractObjectTableModel owner, int height, ValueType valueType) {
        super(SwingConstants.LEFT, false, true);
    	this.owner = owner;
        this.height = height;
        this.valueType = valueType;
        barIcon = new BarIcon();
        values = new ProportionValues();
        label = new DefaultTableCellRenderer();
        // This gap is subtracted twice from the width left for the bar in renderCell.
        setIconTextGap(INDENT_STEP);
        setHorizontalTextPosition(SwingConstants.TRAILING);
    }

    /**
     * Adds the label of the column (including its unit, if any) as an HTML text.
     * @param texts the List to which the text is to be added.
     * @param label the label of the column.
     */
    public void addText(List<String> texts, String label) {
        // The unit is appended in parentheses only when non-empty, so label "Size" with unit
        // "bytes" becomes "Size (bytes)".
        String unit = valueType.getUnit();
        if (unit.length() > 0) {
            label += " (" + unit + ')';
        }
        texts.add(label);
    }
    
    /**
     * Writes an HTML representation of the bar to the specified PrintWriter.
     * @param writer the PrintWriter to which the bar is to be written.
     * @param baseDir the directory where image files should be stored.
     */
    public void writeHtml(PrintWriter writer, File baseDir) {
        // Nothing is written before any bar has been rendered or while the current values are
        // disabled.
        if ((barColor == null) || !values.isEnabled()) {
            return;
        }
        
        String barImage = HtmlImages.createColorImage(barColor, baseDir);
        long value = values.getValue();
        // With maxValue 1000, limit 200 and value 600, the fill image is round(150*0.2)=30 px and
        // the bar image round(150*0.6)-30=60 px, so together they span the value's 90 px share of
        // the 150 px width.
        int limitWidth = Math.round(BAR_WIDTH * (float) values.getLimit() / maxValue);
        int barWidth = Math.round(BAR_WIDTH * (float) value / maxValue) - limitWidth;
        // A zero-width limit segment is left out, leaving only the bar image.
        if (limitWidth > 0) {            
            String fillImage = HtmlImages.createColorImage(getFillColor(), baseDir);
            HtmlImages.writeImageTag(writer, fillImage, limitWidth, BAR_HEIGHT, false);
        }
        HtmlImages.writeImageTag(writer, barImage, barWidth, BAR_HEIGHT, true);
    }

    /**
     * Adds a textual representation of the current value to the specified List.
     * @param texts the List to which the text should be added
     * @param value the current value
     */
    public void addValue(List<String> texts, Object value) {
        String s;
        // A ProportionValues cell exports its plain value number; any other value exports its
        // toString text.
        if (value instanceof ProportionValues) {
            s = String.valueOf(((ProportionValues)value).getValue());
        }
        else if (value instanceof Integer) {
            s = value.toString();
        }
        else {
            s = value.toString();
        }
        texts.add(s);
    }

    public void setUnitFormatter(Unit unitFormatter) {
        this.unitFormatter = unitFormatter;
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    public void setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
        // When not left-aligned, renderCell shows the text only and draws no bar.
        setHorizontalAlignment(leftAligned ? SwingConstants.LEFT : SwingConstants.RIGHT);
    }

    public boolean isShowRange() {
        return showRange;
    }

    public void setShowRange(boolean showRange) {
        this.showRange = showRange;
        // The range changes the label text, so the reserved text width is measured again.
        updateLabel();
    }

    public void setColumn(TableColumn column) {
        this.column = column;
    }

    public void setRange(long maxValue, long reference) {
        this.maxValue = maxValue;
        this.reference = reference;
        // Both values feed the label whose width is reserved, so it is measured again here.
        updateLabel();
    }

    public void updateLabel() {
        // Returns before measuring while no total is set, so setTotal must come before setRange or
        // setShowRange for textWidth to be computed.
        if (total == 0) {
            return;
        }
        setIcon(null);
        label.setText(formatLabel(maxValue, reference));
        textWidth = label.getPreferredSize().width;
    }

    public void setTotal(long total) {
        // Doesn't remeasure the label; call setRange or updateLabel afterwards to update
        // textWidth.
        this.total = total;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public long getTotal() {
        return total;
    }

    public ProportionValues getValues() {
        return values;
    }

    public Color getBarColor() {
        return barColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    // -- class ProportionValues ----------------------------------------------

    public class ProportionValues
    {
        private long value = 0;
        private long limit = 0;
        /**
         * renderCell shows the peak in brackets after the value when showRange is on.
         */
        private long peak = 0;
        /**
         * When false, no bar is drawn on screen and writeHtml writes nothing.
         */
        private boolean enabled = true;

        /**
         * Only the outer renderer creates an instance, keeping one and reusing it for every cell.
         */
        private ProportionValues() {
        }
        
        public long getValue() {
            return value;
        }
        
        public void setValue(long value) {
            this.value = value;
        }
        
        public long getLimit() {
            return limit;
        }

        public void setLimit(long limit) {
            this.limit = limit;
        }

        public long getPeak() {
            return peak;
        }

        public void setPeak(long peak) {
            this.peak = peak;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String toString() {
            return String.valueOf(value);
        }
    }

    // -- class BarIcon -------------------------------------------------------
    
    private class BarIcon
        implements Icon
    {
        public int getIconWidth() {
            return barWidth;
        }

        public int getIconHeight() {
            return height;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The bar starts indent*5 px to the right and loses the same width, which renderCell
            // had added to barWidth, so the painted length is just the value's share; indent 2
            // shifts it by 10 px.
            int translatedX = x + indent * INDENT_STEP;
            int fillWidth = getIconWidth() - indent * INDENT_STEP;
        	Graphics2D g2d = (Graphics2D)g;
            g2d.setColor(barColor);
            g2d.fillRect(translatedX, y, fillWidth, getIconHeight());

            long limit = values.getLimit();
            long value = values.getValue();
            // The limit segment is painted over the start of the bar only for a positive limit.
            if (limit > 0) {
                // This is the limit's share of the bar. With limit 50, value 200 and barWidth 80,
                // it gives 20 px. If value is 0, the quotient is infinite, the cast yields
                // Integer.MAX_VALUE, and min clamps it to the fill width.
                int limitWidth = Math.min(fillWidth, (int) (limit * 1f / value * fillWidth));
                if (limitWidth > 0) {
                	g2d.setColor(fillColor);
                	g2d.fillRect(translatedX, y, limitWidth, getIconHeight());
                }
            }
        }
    }

	// -- overriding methods of TableCellRenderer -----------------------------

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        // Only rows of a RowTable can belong to another model; any other table renders here with
        // no indent.
        if (table instanceof RowTable) {
            Row rowObject = ((RowTable)table).getRowAt(row);
            if (rowObject instanceof TableRow) {
                TableRow tableRow = (TableRow)rowObject;
                AbstractObjectTableModel tableModel = (AbstractObjectTableModel)tableRow.getTableModel();
                TableCellRenderer renderer = tableModel.getCellRenderer(column);
                // Delegates when the row's own model uses a different ProportionBarRenderer for
                // this column, passing the table column to size against and the row's depth, taken
                // as its tree path length minus one.
                if (renderer != this && renderer instanceof ProportionBarRenderer) {
                    ProportionBarRenderer otherRenderer = (ProportionBarRenderer)renderer;
                    otherRenderer.setColumn(this.column != null ? this.column : owner.getPrimaryColumn());
                    return otherRenderer.renderCell(
                        table,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column,
                        com.common.base.swing.TreeUtil.getPath(tableRow).getLength() - 1);
                }
            }
        }
        return renderCell(table, value, isSelected, hasFocus, row, column, 0);
    }
        
    private Component renderCell(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column,
        int indent)
    {
        // The base call applies the cell's styling; text and icon are then replaced from the
        // shared values.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The cell value only decides whether anything is shown; the numbers themselves come from
        // the values holder.
        if (value != null) {
            setIcon(null);
            long value2 = values.getValue();
            // The peak is passed as the bracketed limit, which appears only when showRange is on.
            setText(formatLabel(value2, values.peak));
            if (!leftAligned || !values.isEnabled()) {
                setIcon(null);
            } else {
                this.indent = indent;                
                // The owner's primary column takes precedence over the one set by setColumn.
                TableColumn columnObject = owner != null && owner.getPrimaryColumn() != null ? owner.getPrimaryColumn() : this.column;
				int indentWidth = indent * INDENT_STEP;
                // Column width 300, textWidth 80, gap 5 and indent 2 leave max(10,
                // 300-80-10-10)=200 px; value 250 with maxValue 1000 then gives 50 px plus the 10
                // indent px, so barWidth is 60. The bar never gets less than 10 px of room.
                int width = Math.max(10, columnObject.getWidth() - textWidth - 2 * getIconTextGap() - indentWidth);
                barWidth = (int) (1f * value2 / maxValue * width) + indentWidth;
                // Colours alternate with depth parity, so neighbouring tree levels differ.
                if (indent % 2 == 1) {
                    barColor = BRIGHT_RED;
                    fillColor = BRIGHT_GREEN;
                }
                else {
                    barColor = DARK_RED;
                    fillColor = DARK_GREEN;
                }
                setIcon(barIcon);
            }
        }
        return this;
    }

    private String formatLabel(long count, long limit) {
        // Without a value type the label is empty, so neither the value nor a percentage is shown.
        if (valueType == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        ValueFormatter.format(sb, count, valueType, unitFormatter);
        if (showRange) {
            sb.append(" [");
            ValueFormatter.format(sb, limit, valueType, unitFormatter);
            sb.append(']');
        }
        if (valueType != ValueType.WITHOUT_PERCENTAGE) {
            appendPercent(sb, count);
        }
        return sb.toString();
    }

	private void appendPercent(StringBuffer sb, long count) {
        // Integer division truncates: count 37 with total 200 gives 3700/200 = 18, shown as " (18
        // %)".
        if (showPercent && total > 0) {
            sb.append(" (");
            sb.append(100 * count / total);
            sb.append(" %)");
        }
    }
}
