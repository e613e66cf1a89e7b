/*
 * Shows thread names beside the thread state chart and keeps the list aligned with the chart's
 * scroll area. The list starts hidden. Resizing the scroll content or moving its scrollbar
 * recomputes the list bounds from the content bounds, the header height and the vertical offset.
 * Mouse presses, exits, moves and drags on the chart content are re-dispatched to the list with y
 * shifted by that offset, so rollover follows the pointer over the chart. An inner renderer paints
 * each row at the chart's row height, in the view's background style.
 */
package com.zendeno.frontend.threads;

import com.desktop.common.swing.scroll.ScrollArea;
import com.desktop.common.swing.scroll.ScrollContent;
import com.zendeno.core.model.ThreadNode;
import com.zendeno.frontend.config.chart.ChartOptions;
import com.zendeno.frontend.options.BackgroundStyle;
import com.zendeno.frontend.ui.panel.chart.TimelineChart;
import com.lanretra.ModelList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import com.zendeno.frontend.views.threads.ThreadListView;

public class ThreadList extends ModelList {
   private static final int textInset = 4;
   private static final int bottomInset = 3;
   private ThreadListView owner;

   public ThreadList(ThreadListView owner) {
      this.owner = owner;
      this.setVisible(false);
      // The owner's state chart must be a ThreadStateChart, because its scroll area is needed
      // here, in updateBounds and in translateEvent.
      ScrollArea scrollArea = ((ThreadStateChart)owner.getStateChart()).getScrollArea();
      ScrollContent scrollContent = scrollArea.getContent();
      scrollContent.addComponentListener(new ComponentAdapter() {
         public void componentResized(ComponentEvent e) {
            ThreadList.refreshBounds(ThreadList.this);
         }
      });
      scrollArea.getScrollBar().addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            ThreadList.refreshBounds(ThreadList.this);
         }
      });
      // mouse events on the chart content are forwarded to the list, shifted by the scroll offset
      scrollContent.addMouseListener(new MouseAdapter() {
         public void mouseExited(MouseEvent e) {
            ThreadList.this.dispatchEvent(ThreadList.translateMouseEvent(ThreadList.this, e));
         }

         public void mousePressed(MouseEvent e) {
            ThreadList.this.dispatchEvent(ThreadList.translateMouseEvent(ThreadList.this, e));
         }
      });
      scrollContent.addMouseMotionListener(new MouseMotionAdapter() {
         public void mouseDragged(MouseEvent e) {
            ThreadList.this.dispatchEvent(ThreadList.translateMouseEvent(ThreadList.this, e));
         }

         public void mouseMoved(MouseEvent e) {
            ThreadList.this.dispatchEvent(ThreadList.translateMouseEvent(ThreadList.this, e));
         }
      });
      this.setCellRenderer(new ThreadList.ThreadCellRenderer());
      this.setRolloverEnabled(true);
      this.setColumnCount(1);
   }

   public void fireMouseExit() {
      // Dispatches an event with id 505, position (0,0), time 0 and no modifiers straight to this
      // list.
      this.dispatchEvent(new MouseEvent(this, 505, 0L, 0, 0, 0, 0, false));
   }

   private MouseEvent translateEvent(MouseEvent e) {
      // With a vertical offset of 200, a pointer at y 30 becomes y 230; x, id, modifiers and
      // source component are kept unchanged.
      int y = e.getY() + ((ThreadStateChart)this.owner.getStateChart()).getScrollArea().getVerticalOffset();
      return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), y, e.getClickCount(), e.isPopupTrigger());
   }

   private void updateBounds() {
      ScrollArea scrollArea = ((ThreadStateChart)this.owner.getStateChart()).getScrollArea();
      ScrollContent scrollContent = scrollArea.getContent();
      Rectangle rect = scrollContent.getBounds();
      // The height comes from the header's content size, not from the content bounds. The
      // rectangle then moves up by the offset, so with offset 200 the list's top is 200 pixels
      // above the content's top.
      rect.height = scrollArea.getHeader().getContentSize().height;
      rect.translate(0, -scrollArea.getVerticalOffset());
      this.setBounds(rect);
   }

   public Rectangle getCellBounds(int index0, int index1) {
      // Never returns null: a null from the superclass is replaced with an empty rectangle at the
      // origin.
      Rectangle bounds = super.getCellBounds(index0, index1);
      if (bounds == null) {
         bounds = new Rectangle(0, 0, 0, 0);
      }

      return bounds;
   }

   /**
    * These static methods let the anonymous listeners and the inner renderer reach private members
    * of the list.
    */
   static void refreshBounds(ThreadList list) {
      list.updateBounds();
   }

   static MouseEvent translateMouseEvent(ThreadList list, MouseEvent e) {
      return list.translateEvent(e);
   }

   static ThreadListView getOwner(ThreadList list) {
      return list.owner;
   }

   /**
    * One panel instance serves every cell. The label only supplies text, font and colour, and the
    * panel draws the text itself.
    */
   private class ThreadCellRenderer extends JPanel implements ListCellRenderer {
      private JLabel label = new JLabel();
      final ThreadList owner;

      public ThreadCellRenderer() {
         this.owner = ThreadList.this;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         ThreadNode node = (ThreadNode)value;
         this.label.setText(node.getThread().getThreadName());
         ChartOptions options = (ChartOptions)ThreadList.getOwner(this.owner).getSettings();
         // With the raster style, even rows are white and odd rows use the chart's alternate
         // background (index 3 is shaded); any other style gives all-white rows.
         if (options.getBackgroundStyle() == BackgroundStyle.RASTER) {
            if (index % 2 == 0) {
               this.setBackground(Color.white);
            } else {
               this.setBackground(TimelineChart.ALTERNATE_BACKGROUND);
            }
         } else {
            this.setBackground(Color.white);
         }

         return this;
      }

      public Dimension getPreferredSize() {
         Dimension pref = this.label.getPreferredSize();
         // The height is the chart's row height, 20, so list rows line up with chart rows; the
         // width is the label's width plus 4 for the text inset.
         pref.height = ((ThreadStateChart)ThreadList.getOwner(this.owner).getStateChart()).getRowHeight();
         pref.width += 4;
         return pref;
      }

      protected void paintComponent(Graphics g) {
         super.paintComponent(g);
         g.setFont(this.label.getFont());
         g.setColor(this.label.getForeground());
         // The text starts 4 pixels from the left edge, with its baseline 3 pixels above the
         // bottom of the cell.
         g.drawString(this.label.getText(), 4, this.getHeight() - 3);
      }
   }
}
