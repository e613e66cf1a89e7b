/*
 * A base for modal OK/Cancel dialogs. Subclasses supply the title, help key and content, and then
 * call initDialog, which creates the buttons, lays out the content above a button row (optionally
 * under a toolbar), wires the listeners and the Escape key, and finally runs afterInit. The
 * constructors only pass the owner on, so nothing is built until initDialog runs. OK, Cancel and
 * closing the window all end in accept or cancel, which set the cancelled flag and hide the
 * dialog. Restorable dialogs record their bounds on each showing so that later content growth can
 * enlarge the window.
 */
package com.app.client.ui;

import com.app.client.HelpRegistry;
import com.ui.framework.swing.KeyBindings;
import com.ui.toolbar.ToolbarBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public abstract class BaseDialog extends AppDialog implements ActionListener {
  /**
   * The width of a default check box, measured once when the class loads.
   */
  protected static final int checkBoxWidth = new JCheckBox().getPreferredSize().width;
  /**
   * The name of the client property that keeps the help button out of the button row when it is
   * set on that button.
   */
  protected static final String hideHelpKey = "hideHelpButton";

  private JButton helpButton;
  private JButton okButton;
  private JButton cancelButton;

  /**
   * False until cancel runs, and accept sets it back to false. Closing the window counts as
   * cancel.
   */
  private boolean cancelled;
  /**
   * Limits onActivate to the first activation.
   */
  private boolean activated;

  private JComponent contentComponent;
  /**
   * Cleared by resetPacked, so the next showing packs the dialog again.
   */
  private boolean packed;
  /**
   * True from a showing of a restorable dialog until its next activation, and only during that
   * time can resizing enlarge the window.
   */
  private boolean boundsSaved;
  private Rectangle savedBounds;

  protected abstract String getHelpKey();

  protected abstract String getDialogTitle();

  protected abstract JComponent createContent();

  protected void initDialog() {
    // The order matters: the buttons must exist before layoutDialog adds them and makes OK the
    // default button, and before bindListeners and addEscapeBinding attach to them.
    beforeCreateButtons();
    createButtons();
    layoutDialog();
    bindListeners();
    addEscapeBinding();
    afterInit();
  }

  public JComponent getContentComponent() {
    return this.contentComponent;
  }

  public boolean isCancelled() {
    return this.cancelled;
  }

  protected void resetPacked() {
    this.packed = false;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == this.cancelButton) {
      cancel();
    }
    else if (source == this.okButton) {
      accept();
    }
  }

  public void setVisible(boolean visible) {
    if (visible) {
      if (!this.packed) {
        applyPreferredSize();
        pack();
        this.packed = true;
      }
      setBounds(computeBounds());
      // The bounds just applied are kept as the baseline that the resize listener compares
      // against.
      if (isRestorable()) {
        this.boundsSaved = true;
        this.savedBounds = computeBounds();
      }
    }
    super.setVisible(visible);
  }

  public BaseDialog(AppDialog ow) {
    super(ow);
  }

  public BaseDialog(OwnerBase ow) {
    super(ow);
  }

  protected void beforeCreateButtons() {
  }

  protected void createButtons() {
    String str = getHelpKey();
    if (str != null) {
      this.helpButton = HelpRegistry.getInstance().createHelpButton(str);
      this.helpButton.putClientProperty("buttonEqualize", Boolean.FALSE);
    }
    this.okButton = new JButton("OK");
    this.cancelButton = new JButton("Cancel");
  }

  protected JButton getOkButton() {
    return this.okButton;
  }

  protected JButton getCancelButton() {
    return this.cancelButton;
  }

  protected JButton getHelpButton() {
    return this.helpButton;
  }

  protected void layoutDialog() {
    this.contentComponent = createContent();
    configureContent(this.contentComponent);

    // With a toolbar the top inset is 0, so the content sits directly under the toolbar, and "n"
    // keeps the default insets on the other sides. There is one growing column; the content row
    // grows and the button row keeps its preferred height.
    JPanel panel = new JPanel(new MigLayout(getToolBarConstraints(), "[grow]", "[grow][]"));

    panel.add(this.contentComponent, "grow, wrap");
    panel.add(createButtonPanel(), "gaptop 3, growx");
    setContentPanel(wrapWithToolBar(wrapPanel(panel)));
    // This is the same sizing that setVisible does. It runs here so that the laid-out size exists
    // before the first showing.
    applyPreferredSize();
    pack();
    setBounds(computeBounds());
    getContentPane().setSize(getSize());
    getContentPane().validate();

    if (isRestorable()) {
      addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          // Once the dialog is activated, the saved bounds stop applying and resizes no longer
          // enlarge it.
          BaseDialog.setBoundsSaved(BaseDialog.this, false);
        }
      });
      getContentPane().addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          if (BaseDialog.isBoundsSaved(BaseDialog.this)) {
            Rectangle bounds = computeBounds();
            // The window grows only when the computed bounds are wider or taller than the saved
            // ones. For example, with saved bounds of 400x300, computed bounds of 420x280 call
            // setBounds, while 390x280 do not.
            if ((bounds.getWidth() > BaseDialog.getSavedBounds(BaseDialog.this).getWidth()) || (bounds.getHeight() > BaseDialog.getSavedBounds(BaseDialog.this).getHeight())) {
              setBounds(bounds);
            }
          }
        }
      });
    }
    setTitle(getDialogTitle());
    // Closing goes through the windowClosing listener below.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setModal(true);
    // Pressing Enter anywhere in the dialog fires OK.
    getRootPane().setDefaultButton(this.okButton);

    String str = getHelpKey();
    if (str != null)
      HelpRegistry.getInstance().enableHelpKey(getRootPane(), str);
  }

  /**
   * The size the dialog opens with; 0 packs it to the preferred size of its content.
   */
  protected int getPreferredWidth() {
    return 0;
  }

  protected int getPreferredHeight() {
    return 0;
  }

  /**
   * Wrapping text would otherwise ask for its whole length on one line. The content still gets at
   * least its minimum size, measured again before each packing since subclasses add to it.
   */
  private void applyPreferredSize() {
    // Both sizes must be positive; if either is 0, the root pane keeps its natural preferred size.
    // For example, a preferred size of 400 by 300 with a minimum of 450 by 200 gives 450 by 300.
    if (getPreferredWidth() > 0 && getPreferredHeight() > 0) {
      Dimension minimum = getContentPane().getMinimumSize();
      getRootPane().setPreferredSize(new Dimension(Math.max(getPreferredWidth(), minimum.width), Math.max(getPreferredHeight(), minimum.height)));
    }
  }

  private String getToolBarConstraints()
  {
    return hasToolBar() ? "insets 0 n n n" : "";
  }

  protected JPanel wrapPanel(JPanel contentPanel) {
    return contentPanel;
  }

  private JPanel wrapWithToolBar(JPanel contentPanel) {
    // Without a toolbar, the panel is returned unchanged and configureToolBar is never called.
    if (!hasToolBar()) return contentPanel;

    ToolbarBuilder tb = new ToolbarBuilder(false);
    configureToolBar(tb);

    JToolBar tbc = new JToolBar(SwingConstants.HORIZONTAL);
    tbc.setFloatable(false);

    for (AbstractButton b : tb.getButtons()) {
      Object spacer = b.getClientProperty("spacer");
      // A button that carries the "spacer" client property gets a separator placed before it.
      if (spacer != null) tbc.addSeparator();
      tbc.add(b);
    }

    JPanel wnd = new JPanel(new BorderLayout());
    wnd.add(tbc, "North");
    wnd.add(contentPanel, "Center");

    return wnd;
  }

  protected void configureToolBar(ToolbarBuilder builder)
  {
  }

  protected boolean hasToolBar() {
    return false;
  }

  protected boolean isRestorable() {
    return false;
  }

  protected void configureContent(JComponent content)
  {
  }

  protected void bindListeners() {
    this.cancelButton.addActionListener(this);
    this.okButton.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        BaseDialog.this.onWindowClosing();
      }

      public void windowActivated(WindowEvent e) {
        // Activation fires again each time the window regains focus, and this flag keeps
        // onActivate to the first time.
        if (!BaseDialog.isActivated(BaseDialog.this)) {
          BaseDialog.setActivated(BaseDialog.this, true);
          BaseDialog.this.onActivate();
        }
      }
    });
  }

  protected void onWindowClosing()
  {
    cancel();
  }

  protected void onActivate()
  {
  }

  protected void addEscapeBinding() {
    // Escape is routed to the cancel button.
    KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this.cancelButton, (JComponent)getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
  }

  protected void afterInit()
  {
  }

  protected JPanel createButtonPanel() {
    // With hidemode 3, hidden buttons take no space. The ok and cancel tags let MigLayout order
    // those two buttons, and sgy gives all the buttons the same height.
    JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3", "[grow]", "[nogrid]"));

    // The help button appears only when a help key exists and the hideHelpButton property is
    // unset.
    if ((this.helpButton != null) && (this.helpButton.getClientProperty("hideHelpButton") == null)) {
      panel.add(this.helpButton, "tag left, h " + UiMetrics.buttonHeight + "!, sgy buttons");
    }
    // Extra buttons are added after the help button and before the tagged OK and Cancel buttons.
    addExtraButtons(panel);
    panel.add(this.okButton, "tag ok, sgy buttons");
    panel.add(this.cancelButton, "tag cancel, sgy buttons");
    return panel;
  }

  protected void addExtraButtons(JPanel panel)
  {
  }

  protected void cancel()
  {
    this.cancelled = true;
    setVisible(false);
  }

  protected void accept() {
    this.cancelled = false;
    setVisible(false);
  }

  /**
   * Static accessors that the anonymous listeners use to read and write this dialog's bounds and
   * activation state. The setters return the value they store.
   */
  static boolean setBoundsSaved(BaseDialog dialog, boolean saved)
  {
    dialog.boundsSaved = saved;
    return saved;
  }

  static boolean isBoundsSaved(BaseDialog dialog)
  {
    return dialog.boundsSaved;
  }

  static Rectangle getSavedBounds(BaseDialog dialog)
  {
    return dialog.savedBounds;
  }

  static boolean isActivated(BaseDialog dialog)
  {
    return dialog.activated;
  }

  static boolean setActivated(BaseDialog dialog, boolean activated)
  {
    dialog.activated = activated;
    return activated;
  }
}
