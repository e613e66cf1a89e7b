package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.SessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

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

  //---------------------------------------------------------- Fields

  private SessionWindow context;
  private String title;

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
}
