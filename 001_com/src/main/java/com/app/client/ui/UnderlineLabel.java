/*
 * A JLabel that can draw a one-pixel underline beneath its text and can copy its text into the
 * tooltip. paint places the text the way the label does, using SwingUtilities.layoutCompoundLabel,
 * and then draws the line below the text's baseline. The class also implements Scrollable with
 * fixed scroll steps and without tracking the viewport size. Its numeric setters show numbers as
 * text.
 */
package com.app.client.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UnderlineLabel extends JLabel implements Scrollable {
	/**
	 * Scratch rectangles and insets shared by all instances and overwritten on every paint.
	 */
	private static Rectangle iconRect = new Rectangle(), textRect = new Rectangle(), viewRect = new Rectangle();
	private static Insets insets = new Insets(0, 0, 0, 0);

	private boolean underlined = false;
	private boolean tooltipEnabled = false;

	public UnderlineLabel() {}

	public UnderlineLabel(String label) {
		super(label);
	}

	/* Scrollable interface implementation */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// The preferred viewport is the label's preferred size, so a scroll pane around it opens
		// showing the whole label.
		return getPreferredSize();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block scroll moves a tenth of the label's width in either orientation; for example, a
		// 300-pixel-wide label moves 30.
		return getWidth() / 10;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Because the label does not track the viewport, a long label scrolls instead of being
		// squeezed to the viewport's width or height.
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
		repaint();
	}

	public boolean isTooltipEnabled() {
		return tooltipEnabled;
	}

	public void setTooltipEnabled(boolean tooltipEnabled) {
		this.tooltipEnabled = tooltipEnabled;
		// The tooltip is set from the current text when enabled and cleared otherwise; later setText
		// calls keep it in step only while tooltips are enabled.
		setToolTipText(tooltipEnabled ? getText() : null);
	}

	/**
	 * Keeps the tooltip equal to the text while tooltips are enabled.
	 */
	public void setText(String text) {
		super.setText(text);
		if (tooltipEnabled)
			setToolTipText(text);
	}

	public void setShortValue(short value) {
		setText(String.valueOf(value));
	}

	public void setIntValue(int value) {
		setText(String.valueOf(value));
	}

	/**
	 * String.valueOf formatting applies, so setDoubleValue(2) shows "2.0".
	 */
	public void setDoubleValue(double value) {
		setText(String.valueOf(value));
	}

	public void setFloatValue(float value) {
		setText(String.valueOf(value));
	}

	public void setLongValue(long value) {
		setText(String.valueOf(value));
	}

	public void paint(Graphics g) {
		super.paint(g);

		if (underlined) {
			getInsets(insets);

			// The output rectangles are cleared before layout, and the view rectangle is the area
			// inside the insets.
			iconRect.setFrame(0, 0, 0, 0);
			textRect.setFrame(0, 0, 0, 0);
			viewRect.setFrame(
			    insets.left,
			    insets.top,
			    getWidth() - (insets.right + insets.left),
			    getHeight() - (insets.bottom + insets.top));

			// With textRect.y at 3, an ascent of 12 and a text shift offset of 0, the line is
			// drawn at y 16 across the full width of the text.
			FontMetrics fm = g.getFontMetrics();
			// No icon-text gap is reserved when there is no text, which matches how the label lays
			// itself out.
			SwingUtilities.layoutCompoundLabel(
			    this,
			    fm,
			    getText(),
			    getIcon(),
			    getVerticalAlignment(),
			    getHorizontalAlignment(),
			    getVerticalTextPosition(),
			    getHorizontalTextPosition(),
			    viewRect,
			    iconRect,
			    textRect,
			    (getText() == null ? 0 : getIconTextGap()));

			// draw a one pixel line just below the text baseline
			g.fillRect(textRect.x,
			    textRect.y + fm.getAscent() + ((Integer) UIManager.get("Button.textShiftOffset")).intValue() + 1,
			    textRect.width,
			    1);
		}
	}
}
