/*
 * Draws a timeline of thread states, one row for each child of the model root, each row a
 * ThreadNode. paintRow shifts the visible range by the owner's origin and skips threads that lie
 * outside it. A thread with no samples gets a plain lifetime bar; otherwise its state segments are
 * painted between sample timestamps. Time from segments too narrow to paint is collected per
 * state, and pixel gaps are filled with the state that has collected the most. The display flags
 * read the owner's options and are false while the model has no root.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.heap.ProfileFlags;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.model.ChartRow;
import com.zendeno.core.model.StatsNode.StatsKind;
import com.zendeno.core.model.ThreadNode;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.options.BackgroundStyle;
import com.zendeno.frontend.options.HighlightScope;
import com.zendeno.frontend.options.TickMarks;
import com.zendeno.frontend.ui.panel.chart.TimelineChart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import com.zendeno.frontend.views.threads.ThreadListView;

public class ThreadStateChart extends TimelineChart<SessionWindow> {
   private static final int ZERO_OFFSET = 0;
   private static final int ROW_HEIGHT = 20;
   private static final int BAR_Y = 6;
   private static final int BAR_HEIGHT = 8;
   private static final int MERGE_THRESHOLD = 100;
   private ThreadListView owner;

   public ThreadStateChart(ThreadListView owner) {
      super(owner, owner.getModel());
      this.owner = owner;
      ((SessionWindow)owner.getSession()).addListener(this);
      this.initialize();
   }

   protected int getLeftMargin() {
      return 0;
   }

   /**
    * The thread list renderer reads this height as well, which keeps chart rows and list rows
    * aligned.
    */
   public int getRowHeight() {
      return 20;
   }

   protected int getMergeThreshold() {
      return 100;
   }

   protected int getSpacing() {
      return 2;
   }

   protected boolean hasData() {
      return this.getModel().getRoot() != null;
   }

   public int getScrollOffset() {
      return this.owner.getOrigin();
   }

   protected void setupHeader() {
      super.setupHeader();
      this.setHeaderText("Threads");
   }

   /**
    * Each display flag is false without a model root; waiting is shown only for the raster
    * background, and blocking only for the lines background.
    */
   protected boolean showsWaiting() {
      if (this.getModel().getRoot() == null) {
         return false;
      } else {
         return this.owner.getOptions().getBackgroundStyle() == BackgroundStyle.RASTER;
      }
   }

   protected boolean showsBlocking() {
      if (this.getModel().getRoot() == null) {
         return false;
      } else {
         return this.owner.getOptions().getBackgroundStyle() == BackgroundStyle.LINES;
      }
   }

   protected boolean showsMonitorDetail() {
      if (this.getModel().getRoot() == null) {
         return false;
      } else {
         // Monitor detail needs MAJOR or MAJOR_AND_MINOR tick marks, while detail-only needs
         // MAJOR_AND_MINOR, so detail-only implies monitor detail.
         TickMarks marks = this.owner.getOptions().getTickMarks();
         return marks == TickMarks.MAJOR || marks == TickMarks.MAJOR_AND_MINOR;
      }
   }

   protected boolean isDetailOnly() {
      if (this.getModel().getRoot() == null) {
         return false;
      } else {
         TickMarks marks = this.owner.getOptions().getTickMarks();
         return marks == TickMarks.MAJOR_AND_MINOR;
      }
   }

   public boolean showsHighlight() {
      if (this.getModel().getRoot() == null) {
         return false;
      } else {
         // Highlight needs TIME_SCALE or ENTIRE_VIEW scope, while holding-only needs ENTIRE_VIEW,
         // so holding-only implies highlight.
         HighlightScope scope = this.owner.getOptions().getHighlightScope();
         return scope == HighlightScope.TIME_SCALE || scope == HighlightScope.ENTIRE_VIEW;
      }
   }

   public boolean isHoldingOnly() {
      if (this.getModel().getRoot() == null) {
         return false;
      } else {
         HighlightScope scope = this.owner.getOptions().getHighlightScope();
         return scope == HighlightScope.ENTIRE_VIEW;
      }
   }

   /**
    * The threads of the rows, in the order of the rows.
    */
   public ListModel getThreadListModel() {
      // Each call builds a new model; without a root the model is empty.
      DefaultListModel nodes = new DefaultListModel();
      Object root = this.getModel().getRoot();
      if (root != null) {
         for (int i = 0; i < this.getModel().getChildCount(root); ++i) {
            nodes.addElement(this.getModel().getChild(root, i));
         }
      }
      return nodes;
   }

   /**
    * Marks the thread of the row as selected and every other one as not selected.
    */
   public void selectIndex(int index) {
      // An index outside the row range deselects every row, and the chart repaints even when there
      // is no root.
      Object root = this.getModel().getRoot();
      if (root != null) {
         for (int i = 0; i < this.getModel().getChildCount(root); ++i) {
            ((ChartRow)this.getModel().getChild(root, i)).setSelected(i == index);
         }
      }
      this.repaint();
   }

   public void exportAll(PrintWriter pw, File exportFile) {
      // Rows are exported in the same state order as the legend.
      this.exportState(ProfileFlags.RUNNABLE, pw, exportFile);
      this.exportState(ProfileFlags.WAITING, pw, exportFile);
      this.exportState(ProfileFlags.BLOCKED, pw, exportFile);
      this.exportState(ProfileFlags.NET_IO, pw, exportFile);
   }

   private void exportState(ProfileFlags state, PrintWriter pw, File exportFile) {
      this.exportRow(state.toString(), state.getColor(), pw, exportFile);
   }

   protected Box createLegend() {
      Box threadBox = Box.createHorizontalBox();
      this.addLegendItem(ProfileFlags.RUNNABLE, threadBox);
      this.addLegendItem(ProfileFlags.WAITING, threadBox);
      this.addLegendItem(ProfileFlags.BLOCKED, threadBox);
      this.addLegendItem(ProfileFlags.NET_IO, threadBox);
      return threadBox;
   }

   private void addLegendItem(ProfileFlags state, Box threadBox) {
      this.addLegendEntry(state.toString(), state.getColor(), threadBox);
   }

   protected void paintRow(Graphics2D g, ChartRow row, int left0, int right0) {
      ThreadNode node = (ThreadNode)row;
      // Both bounds move by the origin; for example, left0 50 and right0 300 with origin 1000 give
      // 1050 and 1300, which are compared with the scaled thread times.
      int offset = this.owner.getOrigin();
      int left = left0 + offset;
      int right = right0 + offset;
      StatsKind stats = node.getStats();
      int[] timestamps = stats.getTimes();
      ThreadRecord thread = node.getThread();
      // thread start and end times are scaled down to the chart's time unit
      int threadStart = (int)(thread.getThreadStartTime() / 10000L);
      int threadEnd = (int)(thread.getThreadEndTime() / 10000L);
      // A thread end of 0 is treated as open, so only the start bound can skip such a row; for
      // example, a start of 500 with right 400 skips it.
      if (threadEnd != 0 && left > threadEnd || right < threadStart) {
         return;
      }

      int count = stats.getCount();
      // Without samples, only the lifetime bar is drawn, and only for a thread whose end is
      // nonzero.
      if (count == 0) {
         this.paintSpan(g, left, right, threadStart, threadEnd);
      } else {
         // The sample range is widened by one on each side and clamped to 0..count-1, so segments
         // that start before left or end after right are still painted.
         int startIndex = node.findIndex(left, timestamps, count - 1);
         startIndex = Math.max(0, startIndex - 1);
         int endIndex = node.findIndex(right, timestamps, count - 1);
         endIndex = Math.min(count - 1, endIndex + 1);
         boolean hasPartialBar = false;
         // If the first sample comes more than 100 units after the thread start, the lead-in is
         // drawn as an outlined bar, and segment 0 then starts at its own timestamp.
         if (startIndex == 0 && timestamps[0] - threadStart > 100) {
            this.paintPartialBar(g, left, right, threadStart, timestamps[0]);
            hasPartialBar = true;
         }

         this.paintSegments(g, node, left0, right0, startIndex, endIndex, threadStart, threadEnd, hasPartialBar);
      }
   }

   private void paintSegments(Graphics2D g, ThreadNode node, int left0, int right0, int startIndex, int endIndex, int threadStart, int threadEnd, boolean hasPartialBar) {
      StatsKind stats = node.getStats();
      int[] timestamps = stats.getTimes();
      int[] states = stats.getFlags();
      // count here is the last sample index, not the number of samples.
      int count = stats.getCount() - 1;
      double scale = this.getScale();
      int traceEnd = this.owner.getEndTime();
      // time per state that was too narrow to be painted on its own
      int[] widths = new int[ProfileFlags.values().length];
      int lastX = 0;
      // The bounds are divided by the scale and widened by one pixel on each side.
      int left = (int)((double)left0 / scale) - 1;
      int right = (int)((double)right0 / scale) + 1;

      for(int i = startIndex; i <= endIndex; ++i) {
         // Segment 0 starts at the thread start unless a partial bar already covers that span. The
         // last segment ends at the thread end, or at the trace end when the thread end is 0.
         int segmentStart = i != 0 || hasPartialBar ? timestamps[i] : threadStart;
         int segmentEnd;
         if (i == count) {
            segmentEnd = threadEnd == 0 ? traceEnd : threadEnd;
         } else {
            segmentEnd = timestamps[i + 1];
         }

         if (threadEnd != 0) {
            if (segmentStart > threadEnd) {
               return;
            }

            // Segments are clipped at the thread end, and painting stops at the first segment that
            // starts after it.
            segmentEnd = Math.min(segmentEnd, threadEnd);
         }

         int width = segmentEnd - segmentStart;
         ProfileFlags state = ProfileFlags.fromCode(states[i]);
         int stateIndex = state.ordinal();
         int rectWidth = (int)((double)width / scale);
         int x = this.toX(segmentStart);
         if (x > right) {
            return;
         }

         // lastX is the pixel just after the last painted bar; 0 means nothing has been painted
         // yet.
         if (lastX == 0) {
            lastX = x;
         }

         int overflowX;
         // A gap since the last bar is filled with the dominant collected state. If no time has
         // been collected, this segment is stretched left instead: with lastX 40 and x 43, it is
         // painted from 40 with 3 more pixels.
         if (x > lastX) {
            overflowX = x - lastX;
            if (!this.paintDominantState(g, lastX, overflowX, scale, widths)) {
               x -= overflowX;
               rectWidth += overflowX;
            }
         }

         // The bar is clipped at right, and at left by overflowX: with x 10, width 20 and left 15,
         // it is painted from 15 with width 15.
         rectWidth = Math.min(rectWidth, right - x);
         overflowX = Math.max(0, left - x);
         int paintX = x + overflowX;
         int paintWidth = rectWidth - overflowX;
         if (paintWidth > 0) {
            this.fillStateBar(g, state, paintX, paintWidth);
            lastX = paintX + paintWidth;
            // Time not covered by the painted pixels stays in the state's bucket, and a segment
            // with no visible width adds all of its time.
            widths[stateIndex] += (int)((double)width - (double)paintWidth * scale);
         } else {
            widths[stateIndex] += width;
         }
      }

      // When the last sample is in range, a 1-pixel mark in its state is drawn just left of the
      // end position.
      if (endIndex == count) {
         int endX = this.toX(threadEnd == 0 ? traceEnd : threadEnd);
         this.fillStateBar(g, ProfileFlags.fromCode(states[count]), endX - 1, 1);
      }

   }

   // fills a gap with the state that has accumulated the most unpainted time
   private boolean paintDominantState(Graphics2D g, int startX, int width, double scale, int[] widths) {
      // Ties go to the lower ordinal, because only a strictly larger value replaces max; if every
      // bucket is zero or negative, nothing is painted and false is returned.
      int dominant = 0;
      int max = 0;

      for(int i = 0; i < widths.length; ++i) {
         if (widths[i] > max) {
            max = widths[i];
            dominant = i;
         }
      }

      if (max > 0) {
         this.fillStateBar(g, ProfileFlags.values()[dominant], startX, width);
         // The filled pixels are taken off the bucket in time units, and a bucket that goes
         // negative can't win again.
         widths[dominant] = (int)((double)widths[dominant] - (double)width * scale);
         return true;
      }

      return false;
   }

   private void fillStateBar(Graphics2D g, ProfileFlags state, int x, int width) {
      // Null states paint nothing. Every state bar covers y 6 to 13 of the 20-pixel row.
      if (state != null) {
         Color oldColor = g.getColor();
         g.setColor(state.getColor());
         g.fillRect(x, 6, width, 8);
         g.setColor(oldColor);
      }
   }

   private void paintPartialBar(Graphics2D g, int left, int right, int threadStart, int firstTimestamp) {
      // When the thread starts within view, the bar begins there and has a left edge line;
      // otherwise it begins at left. The bar ends at the first sample or at right, whichever comes
      // first, and gets no right edge.
      boolean openLeft = threadStart >= left;
      int startX = this.toX(openLeft ? threadStart : left);
      int endX = this.toX(Math.min(right, firstTimestamp));
      this.paintBar(g, startX, endX, openLeft, false);
   }

   private void paintSpan(Graphics2D g, int left, int right, int threadStart, int threadEnd) {
      // Threads with an end of 0 get no bar here; each end gets an edge line only when it lies
      // within view.
      if (threadEnd != 0) {
         boolean openLeft = threadStart >= left;
         boolean openRight = threadEnd <= right;
         int startX = this.toX(openLeft ? threadStart : left);
         int endX = this.toX(openRight ? threadEnd : right);
         this.paintBar(g, startX, endX, openLeft, openRight);
      }
   }

   private void paintBar(Graphics2D g, int startX, int endX, boolean openLeft, boolean openRight) {
      int barTop = 6;
      int barBottom = barTop + 8 - 1;
      // Bars under 2 pixels wide are drawn as a solid RUNNABLE sliver. Wider bars are filled as
      // UNKNOWN, with black top and bottom lines and lines at the ends that lie in view.
      if (endX - startX < 2) {
         this.fillStateBar(g, ProfileFlags.RUNNABLE, startX, endX - startX + 1);
      } else {
         this.fillStateBar(g, ProfileFlags.UNKNOWN, startX, endX - startX + 1);
         Color oldColor = g.getColor();
         g.setColor(Color.black);
         if (openLeft) {
            g.drawLine(startX, barTop, startX, barBottom);
         }

         if (openRight) {
            g.drawLine(endX, barTop, endX, barBottom);
         }

         g.drawLine(startX, barTop, endX, barTop);
         g.drawLine(startX, barBottom, endX, barBottom);
         g.setColor(oldColor);
      }

   }

   private int toX(int time) {
      // Converts a time to a pixel: with origin 1000 and scale 5, time 1500 gives x 100.
      return (int)((double)(time - this.owner.getOrigin()) / this.getScale());
   }
}
