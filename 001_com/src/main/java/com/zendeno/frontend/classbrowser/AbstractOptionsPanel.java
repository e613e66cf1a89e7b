package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.SessionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Utility class for panels showing a set of options.
 */
public abstract class AbstractOptionsPanel extends SessionPanel implements ActionListener
{

  //---------------------------------------------------------- Constants

  protected static final int CHECKBOX_WIDTH = new JCheckBox().getPreferredSize().width;
  /**
   * Both widths are measured once at class load from default instances.
   */
  protected static final int RADIO_WIDTH = new JRadioButton().getPreferredSize().width;

  /**
   * Fired when the dialog has been closed with OK while auto apply is on.
   */
  public static final String APPLY_PROPERTY = "apply";

  //---------------------------------------------------------- Fields

  private SessionWindow context;
  private String title;
  private JDialog dialog;
  private JButton okButton;
  private boolean cancelled = true;
  private boolean autoApply;
  private List<ComponentListener> dialogListeners = new ArrayList<ComponentListener>();

  //---------------------------------------------------------- Constructors


  public AbstractOptionsPanel(SessionWindow context)
  {
    // Does not call init. Subclasses using this constructor must call init themselves, or context
    // and title stay null.
    super(context);
  }


  public AbstractOptionsPanel(SessionWindow context, String title)
  {
    this(context);
    init(context, title);
  }

  //---------------------------------------------------------- Abstract methods

  protected abstract String getBorderTitle();

  //---------------------------------------------------------- Initialization

  protected void init(SessionWindow context, String title)
  {
    // Fields are set before the hooks run, so the hooks can read getContext and getTitle.
    // Listeners are bound last, after the components are created and laid out.
    this.context = context;
    this.title = title;
    initComponents();
    createComponents();
    initBase();
    layoutComponents();
    bindListeners();
  }

  //---------------------------------------------------------- ActionListener methods

  public void actionPerformed(ActionEvent e)
  {
    // empty
  }

  //---------------------------------------------------------- Protected methods

  protected String getTitle()
  {
    return title;
  }

  protected void initComponents()
  {
    // empty
  }

  protected void createComponents()
  {
    // empty
  }

  protected void layoutComponents()
  {
    // empty
  }

  protected void bindListeners()
  {
    // empty
  }

  protected void applyBorder(JComponent component)
  {
    // The titled border is applied only when hasBorder is true, with 3 pixels of inner padding on
    // each side.
    if (hasBorder())
    {
      component.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(getBorderTitle()),
        BorderFactory.createEmptyBorder(3, 3, 3, 3)
      ));
    }
  }

  protected boolean hasBorder()
  {
    return true;
  }

  protected SessionWindow getContext()
  {
    return context;
  }

  //---------------------------------------------------------- Dialog

  /**
   * The component that the options are shown in, instead of the panel itself; none by default.
   */
  protected JComponent createContentPanel()
  {
    return null;
  }

  protected String getHelpId()
  {
    return null;
  }

  /**
   * The size of the dialog; -1 takes the preferred size of the content.
   */
  protected int getPreferredWidth()
  {
    return -1;
  }

  protected int getPreferredHeight()
  {
    return -1;
  }

  /**
   * Takes over the input when OK is pressed; false keeps the dialog open.
   */
  protected boolean saveSettings()
  {
    return true;
  }

  protected void initBase()
  {
    super.initBase();
    JComponent content = createContentPanel();
    if (content != null)
    {
      setLayout(new BorderLayout());
      applyBorder(content);
      add(content, BorderLayout.CENTER);
    }
  }

  /**
   * Shows the options in a modal dialog, or hides the dialog.
   */
  public void onVisibilityChanged(boolean visible)
  {
    if (visible)
    {
      JDialog dialog = getDialog();
      cancelled = true;
      dialog.pack();
      dialog.setSize(getPreferredWidth() > 0 ? getPreferredWidth() : dialog.getWidth(),
                     getPreferredHeight() > 0 ? getPreferredHeight() : dialog.getHeight());
      dialog.setLocationRelativeTo(dialog.getOwner());
      dialog.setVisible(true);
    }
    else if (dialog != null)
    {
      dialog.setVisible(false);
    }
  }

  /**
   * Shows the options in a modal dialog.
   * @return true if the dialog was cancelled
   */
  public boolean showDialogAndCheckCanceled()
  {
    onVisibilityChanged(true);
    return cancelled;
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  /**
   * With auto apply, the listeners of the property "apply" are told when the dialog is closed with
   * OK, so that they use the options at once.
   */
  public void setAutoApply(boolean autoApply)
  {
    this.autoApply = autoApply;
  }

  /**
   * The button that takes over the options and closes the dialog.
   */
  public JButton getAddButton()
  {
    getDialog();
    return okButton;
  }

  /**
   * The listener is told when the dialog that shows the options is shown, moved or resized.
   */
  public void addDialogComponentListener(ComponentListener listener)
  {
    if (dialog != null)
    {
      dialog.addComponentListener(listener);
    }
    else
    {
      dialogListeners.add(listener);
    }
  }

  /**
   * Lays the options out again, for example after the width of the dialog changed.
   */
  protected void relayout()
  {
    revalidate();
    repaint();
  }

  /**
   * A double click on an entry of the options takes them over, like OK.
   */
  protected void onDoubleClick()
  {
    accept();
  }

  /**
   * The component that messages about the options are shown over.
   */
  public Component getDialogComponent()
  {
    return dialog != null && dialog.isShowing() ? dialog : this;
  }

  protected Window getOwnerWindow()
  {
    return dialog != null && dialog.isShowing() ? dialog : getContext().getFrame();
  }

  private JDialog getDialog()
  {
    if (dialog == null)
    {
      dialog = new JDialog(getContext().getFrame(), getTitle(), true);
      dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      for (ComponentListener listener : dialogListeners)
      {
        dialog.addComponentListener(listener);
      }

      okButton = new JButton("OK");
      okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          accept();
        }
      });
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dialog.setVisible(false);
        }
      });

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      if (getHelpId() != null)
      {
        JButton helpButton = new JButton("Help");
        helpButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            FrontendApplication.showHelp(getHelpId());
          }
        });
        buttons.add(helpButton);
      }
      buttons.add(okButton);
      buttons.add(cancelButton);

      JPanel contentPane = new JPanel(new BorderLayout());
      contentPane.add(this, BorderLayout.CENTER);
      contentPane.add(buttons, BorderLayout.SOUTH);
      dialog.setContentPane(contentPane);
      dialog.getRootPane().setDefaultButton(okButton);
      dialog.getRootPane().registerKeyboardAction(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dialog.setVisible(false);
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    return dialog;
  }

  private void accept()
  {
    if (!saveSettings())
    {
      return;
    }
    cancelled = false;
    if (dialog != null)
    {
      dialog.setVisible(false);
    }
    if (autoApply)
    {
      firePropertyChange(APPLY_PROPERTY, false, true);
    }
  }
}
