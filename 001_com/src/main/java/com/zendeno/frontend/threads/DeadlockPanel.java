package com.zendeno.frontend.threads;

import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.core.comm.messages.ThreadDump;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.frontend.FrontendSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Finds deadlocks in the current monitor events and draws them. A thread that waits for or is
 * blocked on a monitor depends on the thread owning it; a chain of such dependencies that leads
 * back to its first thread is a deadlock. Each deadlock is drawn as a row of threads, each with
 * the monitor it waits for; the stacks of the latest thread dump are listed below.
 */
public class DeadlockPanel extends JPanel {
   private static final int MARGIN = 20;
   private static final int BOX_PADDING = 6;
   private static final int ROW_GAP = 30;
   private static final int ARROW_GAP = 40;

   private DeadlockView view;
   private boolean loaded;
   private List<List<ObjectRecord>> deadlocks = Collections.emptyList();
   private List<String> dump = Collections.emptyList();
   private JScrollPane scrollPane;
   private DeadlockExportSettings menu;

   public DeadlockPanel(DeadlockView view) {
      this.view = view;
      setBackground(Color.white);
      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            showMenu(e);
         }

         public void mouseReleased(MouseEvent e) {
            showMenu(e);
         }
      });
   }

   public DeadlockView getView() {
      return view;
   }

   /**
    * The scroll pane that shows the panel, created once.
    */
   public JScrollPane getScrollPane() {
      if (scrollPane == null) {
         scrollPane = new JScrollPane(this);
      }
      return scrollPane;
   }

   /**
    * Exports the deadlock view, with the graph as an image, to a file that the user chooses.
    */
   public Action getAction() {
      return view.getExportAction();
   }

   /**
    * Forgets the shown deadlocks until new monitor data arrives.
    */
   public void load() {
      loaded = false;
      deadlocks = Collections.emptyList();
      revalidate();
      repaint();
   }

   /**
    * Shows the deadlocks of the data and, for a thread dump, its stacks; other data keeps the
    * stacks of the latest dump.
    */
   public void update(DeadlockData data) {
      final List<List<ObjectRecord>> found = findDeadlocks(data.getItems());
      final List<String> stacks = data instanceof ThreadDump ? ((ThreadDump)data).getLines() : null;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            deadlocks = found;
            if (stacks != null) {
               dump = stacks;
            }
            loaded = true;
            revalidate();
            repaint();
         }
      });
   }

   /**
    * Writes the graph as a PNG image.
    * @return the size of the image
    */
   public Dimension render(File file) throws IOException {
      Dimension size = getPreferredSize();
      BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setFont(getFont());
      g.setColor(Color.white);
      g.fillRect(0, 0, size.width, size.height);
      paintGraph(g);
      g.dispose();
      ImageIO.write(image, "png", file);
      return size;
   }

   /**
    * Each waiting thread depends on the owner of the monitor of its latest event. The chains of
    * dependencies are followed from every thread; a chain that returns to a thread on it holds a
    * deadlock, which is reported once, starting with the thread of the smallest id.
    */
   static List<List<ObjectRecord>> findDeadlocks(List<ObjectRecord> records) {
      Map<Long, ObjectRecord> waitsFor = new LinkedHashMap<Long, ObjectRecord>();
      for (ObjectRecord record : records) {
         Long owner = record.getShallowSize();
         if (owner != null && owner.longValue() != 0 && !owner.equals(record.getTotalSize())) {
            waitsFor.put(record.getTotalSize(), record);
         }
      }

      List<List<ObjectRecord>> result = new ArrayList<List<ObjectRecord>>();
      Set<Long> done = new HashSet<Long>();
      for (Long start : waitsFor.keySet()) {
         List<Long> chain = new ArrayList<Long>();
         Long thread = start;
         while (thread != null && !done.contains(thread) && !chain.contains(thread)) {
            chain.add(thread);
            ObjectRecord record = waitsFor.get(thread);
            thread = record == null ? null : record.getShallowSize();
         }
         if (thread != null && chain.contains(thread)) {
            List<Long> cycle = new ArrayList<Long>(chain.subList(chain.indexOf(thread), chain.size()));
            Collections.rotate(cycle, -cycle.indexOf(Collections.min(cycle)));
            List<ObjectRecord> deadlock = new ArrayList<ObjectRecord>();
            for (Long member : cycle) {
               deadlock.add(waitsFor.get(member));
            }
            result.add(deadlock);
         }
         done.addAll(chain);
      }
      return result;
   }

   public Dimension getPreferredSize() {
      FontMetrics metrics = getFontMetrics(getFont());
      int width = 400;
      int height = MARGIN * 2 + metrics.getHeight();
      if (!deadlocks.isEmpty()) {
         height = MARGIN;
         for (List<ObjectRecord> deadlock : deadlocks) {
            int rowWidth = MARGIN;
            for (ObjectRecord record : deadlock) {
               rowWidth += boxWidth(metrics, record) + ARROW_GAP;
            }
            width = Math.max(width, rowWidth + MARGIN);
            height += boxHeight(metrics) + ROW_GAP;
         }
      }
      for (String line : dump) {
         width = Math.max(width, metrics.stringWidth(line) + 2 * MARGIN);
      }
      return new Dimension(width, height + (dump.isEmpty() ? 0 : (dump.size() + 1) * metrics.getHeight() + MARGIN));
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      paintGraph(g);
   }

   /**
    * The deadlocks, then the stacks of the latest thread dump below them.
    */
   private void paintGraph(Graphics g) {
      FontMetrics metrics = g.getFontMetrics();
      int y = paintDeadlocks(g, metrics);
      g.setColor(Color.black);
      if (!dump.isEmpty()) {
         y += metrics.getAscent();
         g.drawString("Thread dump:", MARGIN, y);
         for (String line : dump) {
            y += metrics.getHeight();
            g.drawString(line, MARGIN, y);
         }
      }
   }

   /**
    * Paints the deadlocks, or a message that there are none, and returns the height below them.
    */
   private int paintDeadlocks(Graphics g, FontMetrics metrics) {
      g.setColor(Color.black);
      if (!loaded) {
         g.drawString("Waiting for monitor data ...", MARGIN, MARGIN + metrics.getAscent());
         return MARGIN * 2 + metrics.getHeight();
      }
      if (deadlocks.isEmpty()) {
         g.drawString("No deadlock detected", MARGIN, MARGIN + metrics.getAscent());
         return MARGIN * 2 + metrics.getHeight();
      }

      int y = MARGIN;
      for (List<ObjectRecord> deadlock : deadlocks) {
         int x = MARGIN;
         int boxHeight = boxHeight(metrics);
         int firstCenter = -1;
         for (int i = 0; i < deadlock.size(); i++) {
            ObjectRecord record = deadlock.get(i);
            int boxWidth = boxWidth(metrics, record);
            g.setColor(new Color(255, 230, 230));
            g.fillRect(x, y, boxWidth, boxHeight);
            g.setColor(Color.red.darker());
            g.drawRect(x, y, boxWidth, boxHeight);
            g.setColor(Color.black);
            g.drawString(threadLabel(record), x + BOX_PADDING, y + BOX_PADDING + metrics.getAscent());
            g.drawString(monitorLabel(record), x + BOX_PADDING, y + BOX_PADDING + metrics.getHeight() + metrics.getAscent());
            if (firstCenter < 0) {
               firstCenter = x + boxWidth / 2;
            }
            int arrowY = y + boxHeight / 2;
            if (i < deadlock.size() - 1) {
               drawArrow(g, x + boxWidth, arrowY, x + boxWidth + ARROW_GAP, arrowY);
            } else {
               // The last thread waits for the first one.
               int bottom = y + boxHeight + ROW_GAP / 2;
               g.drawLine(x + boxWidth / 2, y + boxHeight, x + boxWidth / 2, bottom);
               g.drawLine(x + boxWidth / 2, bottom, firstCenter, bottom);
               drawArrow(g, firstCenter, bottom, firstCenter, y + boxHeight);
            }
            x += boxWidth + ARROW_GAP;
         }
         y += boxHeight + ROW_GAP;
      }
      return y;
   }

   private static void drawArrow(Graphics g, int x1, int y1, int x2, int y2) {
      g.drawLine(x1, y1, x2, y2);
      double angle = Math.atan2(y2 - y1, x2 - x1);
      for (double side : new double[] {-0.5, 0.5}) {
         g.drawLine(x2, y2, (int)Math.round(x2 - 8 * Math.cos(angle + side)), (int)Math.round(y2 - 8 * Math.sin(angle + side)));
      }
   }

   private int boxWidth(FontMetrics metrics, ObjectRecord record) {
      return Math.max(metrics.stringWidth(threadLabel(record)), metrics.stringWidth(monitorLabel(record))) + 2 * BOX_PADDING;
   }

   private static int boxHeight(FontMetrics metrics) {
      return 2 * metrics.getHeight() + 2 * BOX_PADDING;
   }

   private String threadLabel(ObjectRecord record) {
      String label = MonitorDescriptions.getThreadLabel(getSession(), record.getTotalSize());
      return label.length() == 0 ? "thread " + record.getTotalSize() : label;
   }

   private String monitorLabel(ObjectRecord record) {
      return "waits for " + MonitorDescriptions.getMonitorClassName(getSession(), record) + " [" + record.getIndex() + "]";
   }

   private FrontendSession getSession() {
      return view.getMainWindow().getMainView();
   }

   private void showMenu(MouseEvent e) {
      if (e.isPopupTrigger()) {
         if (menu == null) {
            menu = new DeadlockExportSettings(this);
         }
         menu.show(this, e.getX(), e.getY());
      }
   }
}
