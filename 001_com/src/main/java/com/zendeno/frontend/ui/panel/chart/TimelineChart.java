package com.zendeno.frontend.ui.panel.chart;

import com.app.client.ui.ColorSwatchIcon;
import com.desktop.common.swing.scroll.ScrollArea;
import com.desktop.common.swing.scroll.ScrollContent;
import com.zendeno.core.model.ChartRow;
import com.zendeno.frontend.ui.panel.DataEvent;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.ViewEventListener;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeModel;

/**
 * A chart with one row for each child of its model's root, painted along a common time axis. The
 * names of the rows are shown in a header beside the rows, and a legend explains the colours.
 */
public abstract class TimelineChart<F extends BaseWindow> extends JPanel implements ViewEventListener
{
    /**
     * The background of every other row.
     */
    public static final Color ALTERNATE_BACKGROUND = new Color(240, 242, 248);
    private static final Color LINE_COLOR = new Color(220, 220, 220);
    private static final Color MAJOR_TICK_COLOR = new Color(200, 200, 200);
    private static final Color MINOR_TICK_COLOR = new Color(232, 232, 232);
    private static final Color HIGHLIGHT_COLOR = new Color(255, 250, 205);
    private static final int MAJOR_TICK_PIXELS = 100;
    private static final int MINOR_TICKS = 5;

    private static final double ZOOM_STEP = 1.25;
    private static final int HEADER_WIDTH = 150;

    private final TreeModel model;
    private double scale = 1;
    private JLabel headerLabel;
    private ScrollArea scrollArea;
    private int highlightedRow = -1;

    public TimelineChart(DockableView<F> owner, TreeModel model)
    {
        super(new BorderLayout());
        this.model = model;
    }

    /**
     * Builds the chart; subclasses call it once their fields are set.
     */
    protected void initialize()
    {
        headerLabel = new JLabel();
        headerLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        setupHeader();
        scrollArea = new ScrollArea(new RowHeader(), new RowContent());
        scrollArea.getContent().addMouseWheelListener(new MouseWheelListener()
        {
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                // Ctrl and the wheel zoom the time axis; the wheel alone scrolls the rows.
                if (e.isControlDown())
                    setScale(e.getWheelRotation() > 0 ? scale * ZOOM_STEP : scale / ZOOM_STEP);
                else
                    scrollArea.getScrollBar().setValue(scrollArea.getScrollBar().getValue() + e.getWheelRotation() * getRowHeight());
            }
        });
        MouseAdapter highlighter = new MouseAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                setHighlightedRow(getRowAt(e.getY()));
            }

            public void mouseExited(MouseEvent e)
            {
                setHighlightedRow(-1);
            }
        };
        scrollArea.getContent().addMouseMotionListener(highlighter);
        scrollArea.getContent().addMouseListener(highlighter);
        scrollArea.getHeader().addMouseMotionListener(highlighter);
        scrollArea.getHeader().addMouseListener(highlighter);
        add(headerLabel, BorderLayout.NORTH);
        add(scrollArea, BorderLayout.CENTER);
        Box legend = createLegend();
        if (legend != null)
            add(legend, BorderLayout.SOUTH);
    }

    /**
     * Sets up the header above the chart; subclasses set its text.
     */
    protected void setupHeader()
    {
    }

    /**
     * The index of the row at a height of the rows or of their header.
     */
    public int getRowAt(int y)
    {
        return (y + scrollArea.getVerticalOffset()) / (getRowHeight() + getSpacing());
    }

    protected void setHeaderText(String text)
    {
        headerLabel.setText(text);
    }

    /**
     * The legend below the chart, null for none.
     */
    protected Box createLegend()
    {
        return null;
    }

    protected void addLegendEntry(String label, Color color, Box box)
    {
        JLabel entry = new JLabel(label, new ColorSwatchIcon(color, Color.black), JLabel.LEFT);
        entry.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 8));
        box.add(entry);
    }

    /**
     * Writes a legend entry to an HTML export.
     */
    protected void exportRow(String label, Color color, PrintWriter pw, File exportFile)
    {
        new ColorSwatchIcon(color, Color.black).writeHtml(pw, exportFile);
        pw.print(" " + HtmlTable.escape(label) + "<br />\n");
    }

    public TreeModel getModel()
    {
        return model;
    }

    public ScrollArea getScrollArea()
    {
        return scrollArea;
    }

    /**
     * The time that one pixel stands for.
     */
    public double getScale()
    {
        return scale;
    }

    public void setScale(double scale)
    {
        this.scale = Math.max(0.001, scale);
        repaint();
    }

    public int getRowHeight()
    {
        return 20;
    }

    protected int getSpacing()
    {
        return 0;
    }

    protected boolean hasData()
    {
        return model.getRoot() != null;
    }

    /**
     * The pixels left free before the time axis starts.
     */
    protected int getLeftMargin()
    {
        return 0;
    }

    /**
     * The time at the left edge of the visible part of the axis.
     */
    public int getScrollOffset()
    {
        return 0;
    }

    /**
     * Whether every second row is shaded (the background style "Shade every second row").
     */
    protected boolean showsWaiting()
    {
        return false;
    }

    /**
     * Whether the rows are separated by lines (the background style "Lined background").
     */
    protected boolean showsBlocking()
    {
        return false;
    }

    /**
     * Whether grid lines are drawn at the major ticks of the time axis.
     */
    protected boolean showsMonitorDetail()
    {
        return false;
    }

    /**
     * Whether grid lines are drawn at the minor ticks too.
     */
    protected boolean isDetailOnly()
    {
        return false;
    }

    /**
     * Whether the row under the mouse is highlighted along the time axis.
     */
    public boolean showsHighlight()
    {
        return false;
    }

    /**
     * Whether the highlight of the row under the mouse spans the names of the rows too.
     */
    public boolean isHoldingOnly()
    {
        return false;
    }

    private void setHighlightedRow(int row)
    {
        if (row != highlightedRow)
        {
            highlightedRow = row;
            scrollArea.getContent().repaint();
            scrollArea.getHeader().repaint();
        }
    }

    /**
     * Paints the background of a row as the background style, the highlight scope and the row
     * under the mouse ask for.
     */
    private void paintRowBackground(Graphics g, int row, int y, int width, int height, boolean inHeader)
    {
        if (row == highlightedRow && showsHighlight() && (!inHeader || isHoldingOnly()))
        {
            g.setColor(HIGHLIGHT_COLOR);
            g.fillRect(0, y, width, height);
        }
        else if (row % 2 == 1 && showsWaiting())
        {
            g.setColor(ALTERNATE_BACKGROUND);
            g.fillRect(0, y, width, height);
        }
        if (showsBlocking())
        {
            g.setColor(LINE_COLOR);
            g.drawLine(0, y + height - 1, width, y + height - 1);
        }
    }

    /**
     * Draws grid lines at the major ticks of the time axis, and at the minor ticks if asked for.
     * A major tick is a round time at least MAJOR_TICK_PIXELS apart.
     */
    private void paintTicks(Graphics g, int width, int height)
    {
        if (!showsMonitorDetail())
            return;
        // The major interval is 1, 2 or 5 times a power of ten.
        long decade = 1;
        long major = 1;
        for (int i = 0; major < MAJOR_TICK_PIXELS * scale; i++)
        {
            if (i % 3 == 0 && i > 0)
                decade *= 10;
            major = decade * (i % 3 == 0 ? 1 : i % 3 == 1 ? 2 : 5);
        }
        long step = isDetailOnly() && major >= MINOR_TICKS ? major / MINOR_TICKS : major;
        long offset = getScrollOffset();
        long end = offset + (long)((width - getLeftMargin()) * scale);
        for (long time = (offset + step - 1) / step * step; time <= end; time += step)
        {
            int x = getLeftMargin() + (int)((time - offset) / scale);
            g.setColor(time % major == 0 ? MAJOR_TICK_COLOR : MINOR_TICK_COLOR);
            g.drawLine(x, 0, x, height);
        }
    }

    /**
     * Paints one row; left and right are the times, relative to the start of the axis, at the
     * left and right edges of the visible part.
     */
    protected abstract void paintRow(Graphics2D g, ChartRow row, int left, int right);

    /**
     * The bookmarks changed, so the chart is painted again.
     */
    public void handleEvent(DataEvent event)
    {
        repaint();
    }

    private List<ChartRow> getRows()
    {
        List<ChartRow> rows = new ArrayList<ChartRow>();
        Object root = model.getRoot();
        if (root == null)
            return rows;
        for (int i = 0; i < model.getChildCount(root); i++)
        {
            Object child = model.getChild(root, i);
            if (child instanceof ChartRow)
                rows.add((ChartRow)child);
        }
        return rows;
    }

    private int getContentHeight()
    {
        return getRows().size() * (getRowHeight() + getSpacing());
    }

    /**
     * The names of the rows.
     */
    private class RowHeader extends ScrollContent
    {
        public Dimension getContentSize()
        {
            return new Dimension(HEADER_WIDTH, getContentHeight());
        }

        public Dimension getPreferredSize()
        {
            return new Dimension(HEADER_WIDTH, 100);
        }

        protected void paintComponent(Graphics g)
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            int offset = scrollArea.getVerticalOffset();
            List<ChartRow> rows = getRows();
            int height = getRowHeight() + getSpacing();
            for (int i = 0; i < rows.size(); i++)
            {
                int y = i * height - offset;
                if (y + height < 0 || y > getHeight())
                    continue;
                paintRowBackground(g, i, y, getWidth(), height, true);
                g.setColor(Color.black);
                g.drawString(rows.get(i).getName(), 4, y + getRowHeight() - 6);
            }
        }
    }

    /**
     * The rows along the time axis.
     */
    private class RowContent extends ScrollContent
    {
        public Dimension getContentSize()
        {
            return new Dimension(getWidth(), getContentHeight());
        }

        public Dimension getPreferredSize()
        {
            return new Dimension(400, 100);
        }

        protected void paintComponent(Graphics g)
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (!hasData())
                return;
            int offset = scrollArea.getVerticalOffset();
            List<ChartRow> rows = getRows();
            int height = getRowHeight() + getSpacing();
            int margin = getLeftMargin();
            int right = (int)((getWidth() - margin) * scale);
            for (int i = 0; i < rows.size(); i++)
            {
                int y = i * height - offset;
                if (y + height >= 0 && y <= getHeight())
                    paintRowBackground(g, i, y, getWidth(), height, false);
            }
            paintTicks(g, getWidth(), getHeight());
            for (int i = 0; i < rows.size(); i++)
            {
                int y = i * height - offset;
                if (y + height < 0 || y > getHeight())
                    continue;
                Graphics2D rowGraphics = (Graphics2D)g.create();
                rowGraphics.translate(margin, y);
                rowGraphics.clipRect(0, 0, getWidth() - margin, getRowHeight());
                paintRow(rowGraphics, rows.get(i), 0, right);
                rowGraphics.dispose();
            }
        }
    }
}
