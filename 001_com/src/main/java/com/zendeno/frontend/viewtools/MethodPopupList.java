/*
 * A list of method signature strings that offers Show Source and Show Bytecode in a context popup
 * for the entry under the pointer. The selected entry is parsed into class name, method name and a
 * JVM parameter descriptor, which the actions pass, with the window's current session, to the
 * application's source and bytecode openers. addActions reuses the same actions for a single
 * signature shown outside any list by building an undisplayed one-item list whose selection the
 * actions read.
 */
package com.zendeno.frontend.viewtools;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.ContextPopupMenu;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPopupMenu;

public class MethodPopupList extends JList {
  /**
   * Icons are loaded once per class and shared by every action instance.
   */
  private static final ImageIcon sourceIcon = FrontendApplication.loadIcon("source_16.png");
  private static final ImageIcon bytecodeIcon = FrontendApplication.loadIcon("bytecode_16.png");

  private SessionWindow context;
  private JPopupMenu popupMenu;
  private ShowSourceAction sourceAction;
  private ShowBytecodeAction bytecodeAction;

  public MethodPopupList(SessionWindow context) {
    init(context);
  }    

  public MethodPopupList(Object[] data, SessionWindow context) {
    super(data);
    init(context);
  }

  private void init(SessionWindow context) {
    this.context = context;
    sourceAction = new ShowSourceAction();
    bytecodeAction = new ShowBytecodeAction();
    // The popup trigger is checked on press, release and click, since platforms differ in which
    // mouse event reports it.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showPopupIfTriggered(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
      }

      public void mouseClicked(MouseEvent e) {
        showPopupIfTriggered(e);
      }
    });
  }

  private void showPopupIfTriggered(MouseEvent e) {
    if (!e.isPopupTrigger())
      return;
    // The popup opens only when the pointer is over an actual cell, whose entry becomes the
    // selection the actions read.
    if (!selectIndexAt(e.getPoint()))
      return;
    ensurePopup();
    // The menu is built on first use and shown at the pointer in the source component's
    // coordinates.
    popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
  }

  private boolean selectIndexAt(Point location) {
    int index = locationToIndex(location);
    // locationToIndex gives -1 for an empty list and otherwise the nearest cell, even below the
    // last row, so the cell bounds must also contain the point.
    if (index == -1 || !getCellBounds(index, index).contains(location))
      return false;
    setSelectedIndex(index);
    return true;
  }

  /**
   * Adds Show Source and Show Bytecode for a method shown elsewhere, such as the method of a call
   * tree node, to a popup menu.
   */
  public static void addActions(JPopupMenu menu, String signature, SessionWindow context) {
    // The list is never displayed; it only holds the selected signature, and the inner actions
    // stay bound to it.
    MethodPopupList list = new MethodPopupList(new Object[] {signature}, context);
    list.setSelectedIndex(0);
    menu.add(list.sourceAction);
    menu.add(list.bytecodeAction);
  }

  private void ensurePopup() {
    if (popupMenu == null) {
      popupMenu = new ContextPopupMenu();
      popupMenu.add(sourceAction);
      popupMenu.add(bytecodeAction);
    }
  }

  /**
   * Example: "com.a.B.run(int, java.lang.String[])" gives class "com.a.B", method "run" and
   * descriptor "(I[Ljava/lang/String;)"; a text without both parentheses or without a dot before
   * "(" gives null.
   */
  private MethodSignature getSelectedSignature() {
    String signature = (String) getSelectedValue();

    if (signature == null)
      return (null);

    int paren1 = signature.indexOf('(');
    int paren2 = signature.lastIndexOf(')');
    if (paren1 < 0 || paren2 < 0)
      return (null);
    // Only the text before "(" is searched, so dots inside parameter types are not taken as the
    // class and method split.
    int period = signature.substring(0, paren1).lastIndexOf('.');
    if (period < 0)
      return (null);

    String className = signature.substring(0, period);
    String methodName = signature.substring(period + 1, paren1);
    String parmList = signature.substring(paren1 + 1, paren2);
    String descriptor = toDescriptor(parmList);
    return new MethodSignature(className, methodName, descriptor);
  }

  private String toDescriptor(String parmList) {
    LinkedList parms = new LinkedList();
    // Splits on commas and trims each type; an empty parameter list yields no tokens and so the
    // descriptor "()".
    StringTokenizer st = new StringTokenizer(parmList, ",");
    while (st.hasMoreTokens())
      parms.add(st.nextToken().trim());
    StringBuffer sb = new StringBuffer("(");
    for (Iterator i = parms.iterator(); i.hasNext();) {
      String parm = (String) i.next();
      // Each trailing "[ ]" or "[]" adds one "[" for one array dimension before the element type
      // is written.
      while (parm.endsWith("[ ]")) {
        parm = parm.substring(0, parm.length() - 3).trim();
        sb.append('[');
      }
      while (parm.endsWith("[]")) {
        parm = parm.substring(0, parm.length() - 2).trim();
        sb.append('[');
      }
      if (parm.equals("byte"))
        sb.append('B');
      else if (parm.equals("char"))
        sb.append('C');
      else if (parm.equals("double"))
        sb.append('D');
      else if (parm.equals("float"))
        sb.append('F');
      else if (parm.equals("int"))
        sb.append('I');
      else if (parm.equals("long"))
        sb.append('J');
      else if (parm.equals("short"))
        sb.append('S');
      else if (parm.equals("boolean"))
        sb.append('Z');
      else {
        // Any name that is not a primitive is written as a class type with dots turned into
        // slashes, so "java.lang.String" becomes "Ljava/lang/String;".
        sb.append('L');
        sb.append(parm.replace('.', '/'));
        sb.append(';');
      }
    }
    // Only the parameter part is built; no return type follows the closing parenthesis.
    sb.append(")");
    return (sb.toString());
  }

  private class ShowSourceAction extends ButtonAction {
    public ShowSourceAction() {
      // "Name" and "SmallIcon" are the Swing Action key strings for the label and the menu icon.
      putValue("Name", "Show Source");
      putValue("SmallIcon", sourceIcon);
    }

    public void actionPerformed(ActionEvent event) {
      // Does nothing when the selection cannot be parsed.
      MethodSignature signature = getSelectedSignature();
      if (signature == null)
        return;
      FrontendApplication fa = FrontendApplication.getInstance();
      fa.openSource(context, signature.getClassName(), signature.getMethodName(), signature.getDescriptor(),
        context.getCurrentSession());
    }
  }

  private class ShowBytecodeAction extends ButtonAction {
    public ShowBytecodeAction() {
      putValue("Name", "Show Bytecode");
      putValue("SmallIcon", bytecodeIcon);
    }

    public void actionPerformed(ActionEvent event) {
      MethodSignature signature = getSelectedSignature();
      if (signature == null)
        return;
      FrontendApplication fa = FrontendApplication.getInstance();
      fa.openBytecode(context, signature.getClassName(), signature.getMethodName(), signature.getDescriptor(),
        context.getCurrentSession());
    }
  }

  /**
   * Holds the three parsed parts unchanged for the opener calls.
   */
  private class MethodSignature {
    private String className;
    private String methodName;
    private String descriptor;

    public MethodSignature(String className, String methodName, String descriptor) {
      this.className = className;
      this.methodName = methodName;
      this.descriptor = descriptor;
    }

    public String getClassName() {
      return (className);
    }

    public String getMethodName() {
      return (methodName);
    }

    public String getDescriptor() {
      return (descriptor);
    }
  }
}
