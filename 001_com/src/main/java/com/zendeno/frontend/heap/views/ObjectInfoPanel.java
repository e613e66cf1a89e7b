/*
 * A panel that shows a styled class label plus shallow, exclusive, deep and allocation-time values
 * for the content of one field record. showObject takes the record's content and updates the class
 * label, then the sizes. When the content is null, the class label keeps its last text while the
 * sizes reset to a formatted zero and the time is blanked. exportHtml writes whatever the labels
 * currently show, so it reflects the last showObject call. The labels are created once in the
 * constructor and placed with MigLayout.
 */
package com.zendeno.frontend.heap.views;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.ui.panel.HtmlRow;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.ui.common.components.TooltipIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ObjectInfoPanel extends JPanel {
   private final static String SHALLOW_TOOLTIP = "The size of the object in memory, this does not include referenced objects and arrays";
   private final static String DEEP_TOOLTIP = "The size of the object and all objects that are referenced by this object (also indirectly)";
   private final static String EXCLUSIVE_TOOLTIP = "<html>The size of the object and all objects that are exclusively referenced by this object.<br>" +
         "If this object were garbage collected, you would save this amount of memory.</html>";
   private final static String ALLOCATION_TOOLTIP = "<html>The allocation time is only available for recorded objects.<br>" +
         "You have to enable allocation time recording on the \"Features\" tab of the <br>profiling settings in order to see allocation times.</html>";

   /**
    * Supplies the controller's class table, size labels, time formatting and details text used
    * when filling the labels.
    */
   private AbstractView owner;

   private StyledLabel classNameLabel;
   private JLabel shallowSizeLabel;
   private JLabel deepSizeLabel;
   private JLabel exclusiveSizeLabel;
   private JLabel allocationTimeLabel;

   public ObjectInfoPanel(AbstractView owner) {
      this.owner = owner;
      createLabels();
      layoutComponents();
   }
   
   public void showObject(FieldRecord field) {
      ArrayContent object = field.getContent();
      updateClassLabel(object);
      updateSizes(object);
   }

   /**
    * Builds StyledLabelBuilder markup. An ObjectInfo gives "class" plus its class name, and other
    * content its own text from the class table. The size follows in braces styled gray, e.g.
    * "class Foo {24 bytes:f:(128,128,128)}". Details, when present, are appended in square
    * brackets.
    */
   private void updateClassLabel(ArrayContent object) {
      if (object != null) {
         final StringBuffer classLabel = new StringBuffer();
         if (object instanceof ObjectInfo) {
            ClassInfo classInfo = object.getClassInfo(); 
            classLabel.append("class ");
            classLabel.append(classInfo.getName());
         } else {
            String label = object.getText(owner.getController().getFrontendSession().getClassTable());
            classLabel.append(label);
         }
         classLabel.append(" {");
         classLabel.append(owner.getSizeLabel(object));
         classLabel.append(":f:(128,128,128)}");
         if (object.hasDetails()) {
            String details = owner.getHost().getSession().getDetailsText(object);
            classLabel.append(" [");
            classLabel.append(details);
            classLabel.append(']');
         }
         // Old style ranges are cleared first so the previous object's styling does not carry over
         // to the new text.
         classNameLabel.clearStyleRanges();
         StyledLabelBuilder.setStyledText(classNameLabel, classLabel.toString());
      }
   }
   
   /**
    * Each size is formatted by HeapSessionController, and the allocation time by the owner view.
    */
   private void updateSizes(ArrayContent object) {
      if (object != null) {
         deepSizeLabel.setText(HeapSessionController.formatSize(object.getDeepSize()));
         exclusiveSizeLabel.setText(HeapSessionController.formatSize(object.getExclusiveSize()));
         shallowSizeLabel.setText(HeapSessionController.formatSize(object.getShallowSize()));
         allocationTimeLabel.setText(owner.formatTime(object.getAllocationTime()));
      } else {
         deepSizeLabel.setText(HeapSessionController.formatSize(0L));
         exclusiveSizeLabel.setText(HeapSessionController.formatSize(0L));
         shallowSizeLabel.setText(HeapSessionController.formatSize(0L));
         allocationTimeLabel.setText("");
      }
   }

   /**
    * One row per label, in the same order as on screen, followed by a line break after the table.
    */
   public void exportHtml(PrintWriter out, File dir) {
      out.print("<table border=\"0\">\n");
      HtmlTable.writeRow(out, new HtmlRow("Class name", classNameLabel.getText()), dir);
      HtmlTable.writeRow(out, new HtmlRow("Shallow size", shallowSizeLabel.getText()), dir);
      HtmlTable.writeRow(out, new HtmlRow("Deep size", deepSizeLabel.getText()), dir);
      HtmlTable.writeRow(out, new HtmlRow("Exclusive deep size", exclusiveSizeLabel.getText()), dir);
      HtmlTable.writeRow(out, new HtmlRow("Allocation time", allocationTimeLabel.getText()), dir);
      out.print("</table>" + "<br />");
   }

   private void createLabels() {
       classNameLabel = new StyledLabel();
       shallowSizeLabel = new JLabel();
       deepSizeLabel = new JLabel();
       exclusiveSizeLabel = new JLabel();

       allocationTimeLabel = new JLabel();
   }

   private void layoutComponents() {
      // Three columns: a bold caption, a growing value column, and a trailing column. "split"
      // packs a whole size sequence into one cell.
      setLayout(new MigLayout("insets 3, gapy 2", "[]unrel[grow][]", "[align center][align center][align center]"));
      setBackground(Color.WHITE);
      add(createBoldLabel("Class name:"));
      add(classNameLabel, "growx, wrap");

      add(createBoldLabel("Size:"));
      add(shallowSizeLabel, "split, gapright 0");
      add(createBoldLabel(" shallow"), "gapleft 0");
      add(new TooltipIcon(SHALLOW_TOOLTIP));

      // The ≤ signs show that shallow size ≤ exclusive size ≤ deep size.
      add(new JLabel("\u2264"));
      add(exclusiveSizeLabel, "gapright 0");
      add(createBoldLabel(" exclusive"), "gapleft 0");
      add(new TooltipIcon(EXCLUSIVE_TOOLTIP));
      
      add(new JLabel("\u2264"));
      add(deepSizeLabel, "gapright 0");
      add(createBoldLabel(" deep"), "gapleft 0");
      add(new TooltipIcon(DEEP_TOOLTIP));
      
      // "newline" starts the allocation row after the size sequence.
      add(createBoldLabel("Allocation time:"), "newline");
      add(allocationTimeLabel, "split");
      add(new TooltipIcon(ALLOCATION_TOOLTIP));
  }

   private Component createBoldLabel(String text) {
       JLabel result = new JLabel(text);
       result.setFont(result.getFont().deriveFont(Font.BOLD));
       return result;
   }
}
