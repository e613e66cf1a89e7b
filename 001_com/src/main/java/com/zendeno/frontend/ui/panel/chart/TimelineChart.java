package com.zendeno.frontend.ui.panel.chart;

import com.app.client.ui.ColorSwatchIcon;
import com.desktop.common.swing.scroll.ScrollArea;
import com.desktop.common.swing.scroll.ScrollContent;
import com.zendeno.core.model.ChartRow;
import com.zendeno.frontend.ui.panel.DataEvent;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.ViewEventListener;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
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

    private static final double ZOOM_STEP = 1.25;
    private static final int HEADER_WIDTH = 150;

    private final TreeModel model;
    private double scale = 1;
    private JLabel headerLabel;
    private ScrollArea scrollArea;

    public TimelineChart(ViewGroup owner, TreeModel model)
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
                g.setColor(i % 2 == 1 ? ALTERNATE_BACKGROUND : Color.white);
                g.fillRect(0, y, getWidth(), height);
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
            int right = (int)(getWidth() * scale);
            for (int i = 0; i < rows.size(); i++)
            {
                int y = i * height - offset;
                if (y + height < 0 || y > getHeight())
                    continue;
                if (i % 2 == 1)
                {
                    g.setColor(ALTERNATE_BACKGROUND);
                    g.fillRect(0, y, getWidth(), height);
                }
                Graphics2D rowGraphics = (Graphics2D)g.create();
                rowGraphics.translate(0, y);
                rowGraphics.clipRect(0, 0, getWidth(), getRowHeight());
                paintRow(rowGraphics, rows.get(i), 0, right);
                rowGraphics.dispose();
            }
        }
    }
}
