/*
 * Table cell renderers built on StyledLabelBase. StyledCellRenderer can mask selection and focus
 * and runs values through transformValue. When the table model implements CellStyleProvider, it
 * also applies per-cell foreground, background, bold and italic after the base rendering.
 * ColorSwatchCellRenderer and IconCellRenderer build on it to show a coloured swatch beside text,
 * or an icon without text.
 */
package com.app.client.ui;

import com.app.client.ui.renderer.StyledLabelBase;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableRenderers {
  private TableRenderers() {
  }

  /**
   * An optional interface for table models. A null answer from any method leaves the renderer's
   * default for that cell.
   */
  public interface CellStyleProvider {
    public abstract Color getForegroundAt(int row, int column);

    public abstract Boolean isBoldAt(int row, int column);

    public abstract Boolean isItalicAt(int row, int column);

    public abstract Color getBackgroundAt(int row, int column);
  }

  public static abstract class ColorSwatchCellRenderer extends StyledCellRenderer {
    /**
     * Each renderer has one swatch icon, which is recoloured for every cell it paints.
     */
    private ColorSwatchIcon swatch = new ColorSwatchIcon(null, Color.black);

    protected abstract Color getSwatchColor(Object value);

    public ColorSwatchCellRenderer() {
      // Alignment 2 is SwingConstants.LEFT. Selection is shown, but focus is suppressed.
      super(2, false, true);
      setIconTextGap(8);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      Color color;
      String text;
      // A null value shows a white swatch labelled Unknown, and getSwatchColor is not called.
      if (value == null) {
        color = Color.WHITE;
        text = "Unknown";
      }
      else {
        color = getSwatchColor(value);
        text = value.toString();
      }
      // The text and icon are set after the base rendering, so they replace whatever that
      // rendering set.
      setText(text);
      this.swatch.setColor(color);
      setIcon(this.swatch);
      return this;
    }
  }

  public static class StyledCellRenderer extends StyledLabelBase {
    private boolean suppressSelected;
    private boolean suppressFocus;
    private boolean useStyledText;

    public StyledCellRenderer(int aligment, boolean suppressSelection, boolean suppressFocus) {
      this.suppressSelected = suppressSelection;
      this.suppressFocus = suppressFocus;
      setHorizontalAlignment(aligment);
    }

    public void setUseStyledText(boolean useStyledText) {
      this.useStyledText = useStyledText;
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      if (this.useStyledText) {
        // Clearing first keeps style ranges from the previous cell from carrying into this one.
        // The value's string is then parsed as styled-text markup.
        clearStyleRanges();
        StyledLabelBuilder.setStyledText(this, value.toString());
      }
      else {
        super.customizeStyledLabel(table, value, isSelected, hasFocus, row, col);
      }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      Object valueT = transformValue(value);

      // A suppressed state is passed down as false, so the base rendering never shows it.
      Component rendererComponent = super.getTableCellRendererComponent(table, valueT, this.suppressSelected ? false : isSelected, this.suppressFocus ? false : hasFocus, row, col);
      TableModel tableModel = table.getModel();
      if ((tableModel instanceof CellStyleProvider)) {
        CellStyleProvider provider = (CellStyleProvider)tableModel;
        // A provider colour wins even on selected cells. Without one, the selection foreground is
        // used when the cell is selected and either unfocused or has focus suppressed; a selected,
        // focused cell that shows focus gets the plain table foreground.
        Color foreground = provider.getForegroundAt(row, col);
        if (foreground != null)
          setForeground(foreground);
        else if ((isSelected) && ((!hasFocus) || (this.suppressFocus))) {
          setForeground(table.getSelectionForeground());
        }
        else {
          setForeground(table.getForeground());
        }
        Color background = provider.getBackgroundAt(row, col);
        // A provider background is used only on unselected cells, so the selection stays visible.
        if ((background != null) && (!isSelected))
          setBackground(background);
        else if ((isSelected) && ((!hasFocus) || (this.suppressFocus))) {
          setBackground(table.getSelectionBackground());
        }
        else {
          setBackground(table.getBackground());
        }
        // Bold replaces the style, and italic is then added on top, so true for both gives bold
        // italic.
        Boolean bold = provider.isBoldAt(row, col);
        if (bold != null) {
          // A null answer leaves the font as it is.
          setFont(getFont().deriveFont(bold.booleanValue() ? Font.BOLD : Font.PLAIN));
        }

        Boolean italic = provider.isItalicAt(row, col);
        if ((italic != null) && (italic.booleanValue())) {
          // Only a true answer changes the font.
          setFont(getFont().deriveFont(getFont().getStyle() | Font.ITALIC));
        }
      }

      return rendererComponent;
    }

    /**
     * A hook for subclasses to convert the value before rendering. The provider still styles the
     * cell by its row and column.
     */
    protected Object transformValue(Object value) {
      return value;
    }
  }

  public static class IconCellRenderer extends StyledCellRenderer {
    public IconCellRenderer() {
      super(2, false, true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      setText(null);
      // A non-null value must be an Icon; a null value sets no icon here.
      if (value != null) {
        setIcon((Icon)value);
      }
      return this;
    }
  }
}
