/*
 * Drives an allocation tab that shows one of three panels: a record notice, a preparing panel
 * while data is awaited, or the tree view returned by createView. The record notice is chosen by
 * the recording state, and the other two by the view state. startRecordingClasses,
 * startRecordingPackage and beginRecording all pass through the options panel. When the options
 * panel accepts a selection, startWaiting copies that selection into the view with updateView and
 * sends a tree request. startWaiting also arms a 300 ms one-shot timer, which switches to the
 * preparing panel only if the waiting flag is still set when it fires. That flag is shared between
 * startWaiting, the timer callback and setWaiting. Accesses in startWaiting and the timer callback
 * are guarded by the view's monitor.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.reply.tree.BaseTreeNode;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.ViewComponent;
import com.zendeno.frontend.ui.panel.base.AbstractStateView;
import com.zendeno.frontend.ui.panel.notice.NoticePanel;
import com.zendeno.frontend.ui.panel.base.buttons.RecordButton;
import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.classbrowser.AbstractToolbarPanel;
import com.zendeno.frontend.ui.panel.AbstractItemList;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;
import com.ui.toolbar.ToolbarBuilder;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Timer;

/**
 * Base class for allocation views.
 * 
 * @see com.zendeno.frontend.memory.allocation.AllocationOptionsPanel2
 * @see com.zendeno.frontend.memory.allocation.AllocationCallTreeView
 */
public abstract class AbstractAllocationView2 extends AbstractStateView<SessionWindow> 
                                              implements ViewComponent.Holder<SessionWindow> {

  /**
   * View-state keys registered in registerStates: DEFAULT_STATE shows the tree view, and
   * WAIT_STATE shows the preparing panel.
   */
  private static final String WAIT_STATE = "wait";
  /**
   * Registered as a recording state rather than a view state, and chosen by updateState when the
   * session does not record allocations and no snapshot is open.
   */
  private static final String RECORD_NOTICE_STATE = "recordNotice";
  private static final String DEFAULT_STATE = "default";

  /**
   * Assigned in initialize by createView. Most methods dereference it without a check, so they
   * rely on initialize having run.
   */
  private AbstractAllocationTreeView view;
  private NoticePanel recordNoticePanel;
  private PreparingPanel monitorSelector;
  private RecordButton recordButton;
  /**
   * One-shot timer created in initialize and started by startWaiting. It delays the switch to
   * WAIT_STATE.
   */
  private Timer waitTimer;

  private String lowerCaseName;
  /**
   * Copied from the view's isDefaultExpanded in initialize. It picks the plural or the singular
   * wording in createNoticePanel.
   */
  private boolean supportsLiveness;

  // false if we're not waiting for a defined GUI state
  private boolean waiting;

  /**
   * Static because it runs before the super constructor. It casts the owner's availability to
   * ViewAvailability and turns call recording on before handing it over as the model.
   */
  private static ValueColumn<SessionWindow> createModel(
      ViewGroup owner) {
    ViewAvailability mainViewAvailability = (ViewAvailability)owner.getAvailability();
    mainViewAvailability.setCallRecording(true);
    return mainViewAvailability;
  }

  public AbstractAllocationView2(ViewGroup owner) {
    super(owner, createModel(owner));
    waiting = false;

    // setName reads view, which is only assigned in initialize, so this line relies on init having
    // created it.
    init();

    setName(view.getName());
  }

  /**
   * Clearing the flag before the 300 ms timer fires keeps the view state from switching to
   * WAIT_STATE.
   */
  public void setWaiting(boolean waiting) {
    this.waiting = waiting;
  }

  public ViewComponent<SessionWindow> getViewPanel() {
    return view;
  }

  protected abstract AbstractAllocationTreeView createView();

  /**
   * The tab is exported through the call tree that it shows, and has its settings.
   */
  public AbstractItemList<SessionWindow> getDataSource() {
    return view.getDataSource();
  }

  public SettingsPanel getHelpContext() {
    return view.getHelpContext();
  }

  /**
   * Shows the nodes of the tree anew too, with the current view settings.
   */
  public void refresh() {
    super.refresh();
    // Checked because refresh can be reached before initialize has assigned the view.
    if (view != null) {
      view.getTreePanel().refresh();
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    // Options confirmed in the options dialog are used by the view at once.
    if (e.getPropertyName().equals(AbstractOptionsPanel.APPLY_PROPERTY)) {
      updateView();
      return;
    }
    // A "record" change to true enables recording and the button, then returns. A change to false,
    // and any other property, goes on to the superclass.
    if (e.getPropertyName().equals("record")) {
      Boolean recording = (Boolean)e.getNewValue();

      if (recording.booleanValue()) {
        setRecordingState("enabled");
        recordButton.setEnabled(true);
        return;
      }
    }

    super.propertyChange(e);
  }

  public RecordButton getRecordButton() {
    return recordButton;
  }

  public String getLowerCaseName() {
    return lowerCaseName;
  }

  public boolean supportsLiveness() {
    return supportsLiveness;
  }

  /**
   * The options panel refuses the classes, after showing its own dialog, when class resolution is
   * off, or when a non-live liveness lacks the needed recording. In that case nothing is requested
   * and false is returned.
   */
  public boolean startRecordingClasses(HeapObject[] classes, LivenessType liveness) {
    bringOptionsPanelToFront();
    if (getOptionsPanel().selectClasses(classes, liveness, getParentWindow())) {
      startWaiting();
      return true;
    }
    return false;
  }

  /**
   * Same flow as startRecordingClasses. The options panel returns false here when class resolution
   * is off or the package cannot be found in its class tree.
   */
  public boolean startRecordingPackage(String packageName, LivenessType liveness) {
    bringOptionsPanelToFront();
    if (getOptionsPanel().selectPackage(packageName, liveness, getParentWindow())) {
      startWaiting();
      return true;
    }
    return false;
  }

  /**
   * Called when "record data" has been pushed.
   */
  public boolean beginRecording() {
    SessionWindow context = getSessionWindow();
    
    ListenerRegistry controller = context.getSessionController();
    // For an open snapshot whose allocation flags contain "disableAllocationsMonitor", only a
    // message is shown and false is returned.
    if (controller.isSnapshotOpen() && (context.getCurrentSession()).getAllocationFlags()
        .containsKey("disableAllocationsMonitor")) {
      FrontendApplication.showMessage(getParentWindow(), "This feature was disabled for the current snapshot.", 2);
      return false;
    }
    // Allocation recording is started on the controller only if it is not already running.
    if (!controller.isRecordingAllocations()) {
      controller.startAllocationRecording();
    }

    final AllocationOptionsPanel2 optionsPanel = getOptionsPanel();
    
    // Outside offline mode, the options dialog applies its settings on its own.
    if (!FrontendApplication.getInstance().isOfflineMode()) {
      optionsPanel.setAutoApply(true);
    }
    
    // A canceled dialog sends no request, yet true is still returned.
    if (!optionsPanel.showDialogAndCheckCanceled()) {
      startWaiting();
    }

    return true;
  }

  public void updateView() {
    AllocationOptionsPanel2 optionsPanel = getOptionsPanel();
    
    view.setLiveness(optionsPanel.getLivenessType());

    // A null class selection tells the view to cover all classes.
    if (optionsPanel.isAllClassesSelected()) {
      view.setClassSelection(null);
    }
    else {
      ClassSelection selection = optionsPanel.getClassSelection();
      // For a package selection, the matching node of the class tree is attached only when it
      // exists and is a PackageTreeNode. Otherwise the selection reaches the view without a node.
      if (selection.isPackage()) {
        BaseTreeNode packageNode = optionsPanel.findNode(selection.getPackageName());
        if (packageNode != null && packageNode instanceof PackageTreeNode) {
          selection.setPackageNode((PackageTreeNode)packageNode);
        }
      }
      view.setClassSelection(selection);
    }

    view.setDescription(optionsPanel.getSelectionDescription(), optionsPanel.getLivenessLabel());
  }

  public String getViewKey() {
    return view.getViewKey();
  }

  public void updateState() {
    super.updateState();
    
    view.updateState();

    SessionWindow context = getSessionWindow();
    // Recording counts as possible when the session records allocations or when a snapshot is
    // open. Only then does the record button get enabled.
    if (context.getCurrentSession().getRecordingSettings().isRecordAllocations()
        || context.getSessionController().isSnapshotOpen()) {
      setRecordingState("enabled");
      recordButton.setEnabled(true);
    } else {
      setRecordingState(RECORD_NOTICE_STATE);
      recordButton.setEnabled(false);
    }
    // Outside the default state, the view stays disabled until restoreDefault enables it.
    if (!DEFAULT_STATE.equals(getViewState())) {
      view.setEnabled(false);
    }
  }

  public boolean isRecordingReady() {
    // True only when the recording state is "enabled" and the tree view panel is the one shown.
    return getRecordingState().equals("enabled")
        && getViewState().equals(DEFAULT_STATE);
  }

  public void onAttach() {
    super.onAttach();
    view.onAttach();
  }

  public void reset() {
    super.reset();
    view.reset();
  }

  public void onDetach() {
    super.onDetach();
    view.onDetach();
  }

  public void restoreDefault() {
    // Acts only on a real state change, so repeated calls do not reactivate or re-enable the view.
    if (!getViewState().equals(DEFAULT_STATE)) {
      setViewState(DEFAULT_STATE);

      view.setActive(true);
      view.setEnabled(true);
    }
  }

  protected void createRecordButton() {
    super.createRecordButton();
    // initialize calls recordButton.refresh, so this method has to run before initialize.
    recordButton = new RecordButton(this);
  }

  protected void layoutTop(PopupMenuBuilder menuBuilder) {
    super.layoutTop(menuBuilder);
    menuBuilder.addMenuItem(getRecordButton(), PopupMenuBuilder.SECOND_GROUP);
  }

  protected void layoutBottom(ToolbarBuilder panelBuilder) {
    super.layoutBottom(panelBuilder);
    panelBuilder.addButton(getRecordButton(), ToolbarBuilder.MIDDLE_GROUP);
  }

  protected void initialize() {
    view = createView();

    lowerCaseName = view.getName().toLowerCase();
    // Example: a view whose isDefaultExpanded returns false gets the singular notice wording.
    supportsLiveness = view.isDefaultExpanded();

    recordButton.refresh();
    monitorSelector =  new PreparingPanel(this);
    super.initialize();

    recordNoticePanel = new NoticePanel<SessionWindow>(
        this, (getOwnerView()).getRecordAction(), 
        "Press", "to record allocation data");

    // The 300 ms delay means a reply that clears waiting before the delay ends never shows the
    // preparing panel. The callback synchronizes on the same view monitor as startWaiting.
    waitTimer = new Timer(300, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (view) {
          if (waiting) {
            setViewState(WAIT_STATE);
          }
        }
      }
    });
    // Fires once per start, so WAIT_STATE is set at most once per started wait.
    waitTimer.setRepeats(false);
  }

  protected void bindListeners() {
    super.bindListeners();
    (getOwnerView()).getRecordAction().addPropertyChangeListener(this);
    getOptionsPanel().addPropertyChangeListener(AbstractOptionsPanel.APPLY_PROPERTY, this);
  }

  protected RecordHolder getOwnerView() {
    // Assumes the owner is a RecordHolder; otherwise the cast throws.
    return (RecordHolder)getOwner();
  }


  public void onOpen() {
    super.onOpen();
  }


  protected void registerStates() {
    super.registerStates();

    // The notice goes to the recording-state slot, while the preparing panel and the tree view go
    // to view-state slots.
    addRecordingStatePanel(recordNoticePanel, RECORD_NOTICE_STATE);
    addViewStatePanel(monitorSelector, WAIT_STATE);
    // The tree view is wrapped without a toolbar. The view's onOpen runs before the wrapper is
    // activated.
    addViewStatePanel(new AbstractToolbarPanel<SessionWindow>(this, view) {
      protected boolean hasToolbar() {
        return false;
      }

      public void onActivate() {
        view.onOpen();
        super.onActivate();
      }
    }, DEFAULT_STATE);
  }

  void startWaiting() {
    // the view asks for the classes and liveness that the options panel holds now
    updateView();
    // Setting waiting and starting the timer while holding the view's monitor keeps the timer
    // callback from reading the flag half-updated. The request is sent with no forced refresh, the
    // level limit on, and no incoming tree.
    synchronized (view) {
      waiting = true;
      waitTimer.start();
      (getOwnerView()).showView();

      view.sendRequest(false, true, false);
    }
  }

  private AllocationOptionsPanel2 getOptionsPanel() {
    return getOwnerView().getOptionsPanel();
  }

  /**
   * Example: with lowerCaseName "allocation call tree" and supportsLiveness false, the lines read
   * "No allocation call tree has been calculated. Press" and "to prepare a new allocation call
   * tree".
   */
  protected NoticePanel createNoticePanel() {
    String lowerCaseName = getLowerCaseName();
    
    String line1;
    String line2;
    if (supportsLiveness()) {
      line1 = "No " + lowerCaseName + " have been calculated. Press";
      line2 = "to prepare new " + lowerCaseName;
    } else {
      line1 = "No " + lowerCaseName + " has been calculated. Press";
      line2 = "to prepare a new " + lowerCaseName;
    }

    return new NoticePanel<SessionWindow>(
        this, recordButton, 
        line1, line2);
  }

}
