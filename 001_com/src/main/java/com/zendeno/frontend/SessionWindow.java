/*
 * Swing window that holds one profiling session or snapshot at a time, with menus, a toolbar and a
 * status bar wired to command actions. initComponents builds the status bar, the ListenerRegistry
 * controller and the FrontendSession main view, and createActions builds the actions that the menu
 * and toolbar methods then place. Opening a session, snapshot or IDE request first asks
 * findReusableWindow whether to use this window, hand off to a new one, or stop. It then closes
 * what the window holds, sets currentSession and activeSession, and calls the controller's open,
 * retrying while askRetry agrees. initContent saves the external key, ends the session and
 * disposes the main view.
 */
package com.zendeno.frontend;

import com.base.common.swing.ExtendedFileChooser;
import com.common.gui.swing.OptionDialogs;
import com.common.framework.gui.ProgressDialog;
import com.app.client.ui.TitledMenu;
import com.common.util.io.FileUtil;
import com.zendeno.core.comm.LoadPerformer;
import com.zendeno.core.heap.Bookmark;
import com.zendeno.frontend.commands.AboutAction;
import com.zendeno.frontend.commands.CloseAction;
import com.zendeno.frontend.commands.DetachAction;
import com.zendeno.frontend.commands.FindNextAction;
import com.zendeno.frontend.commands.GoToCpuAction;
import com.zendeno.frontend.commands.GoToHeapAction;
import com.zendeno.frontend.commands.GoToLiveAction;
import com.zendeno.frontend.commands.GoToStatisticsAction;
import com.zendeno.frontend.commands.GoToThreadsAction;
import com.zendeno.frontend.commands.OpenAction;
import com.zendeno.frontend.commands.PropertiesAction;
import com.zendeno.frontend.commands.RefreshAction;
import com.zendeno.frontend.commands.SaveAction;
import com.zendeno.frontend.commands.SaveAsAction;
import com.zendeno.frontend.commands.StartAction;
import com.zendeno.frontend.commands.StopAction;
import com.zendeno.frontend.commands.ThreadDumpAction;
import com.zendeno.frontend.commands.ViewMenuItem;
import com.zendeno.frontend.launch.ProcessLauncher;
import com.zendeno.frontend.launch.RemoteLauncher;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.profiling.actions.ProfileAction;
import com.zendeno.frontend.actions.GeneralSettingsAction;
import com.zendeno.frontend.actions.NewSessionAction;
import com.zendeno.frontend.classviewer.ClassViewer;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.config.settings.SyncSettings;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.ide.integration.IdeConnection;
import com.zendeno.frontend.sessions.OpenSessionDialog;
import com.zendeno.frontend.settings.ConnectDialog;
import com.zendeno.frontend.ui.panel.DataEvent;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ViewEventListener;
import com.zendeno.frontend.widget.panel.event.ViewEvent;
import com.zendeno.frontend.views.actions.MemoryRecordAction;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.widget.ContentPanel;
import com.zendeno.frontend.widget.DialogChoice;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.oro.text.regex.Perl5Compiler;

public class SessionWindow extends BaseWindow {

   /**
    * Created in initComponents; getSnapshotController, getListeners, getSessionController and
    * getRecordingState all return this same object, which opens and closes sessions and snapshots
    * and reports hasActiveSession, isSnapshot and isBusy.
    */
   private ListenerRegistry  snapshotController;
   /**
    * The config the user picked, or a config named after the loaded snapshot file; null until a
    * session or snapshot is opened or the three-argument constructor sets it.
    */
   private SessionConfig       currentSession;
   /**
    * The config that views read through getViewSettings; it is the same object as currentSession
    * except after updateActiveSession builds a separate copy from a base config.
    */
   private SessionConfig       activeSession;
   /**
    * Given by the three-argument constructor; storeExternalKey attaches it to the session in
    * document mode when no IDE request is pending.
    */
   private String              externalKey;
   /**
    * Recorded by activateSession after its open attempts, whether or not they succeeded.
    */
   private String              sessionName;
   private int                 sessionIndex;

   private OpenAction          openAction2;
   private SaveAction          saveAction3;
   private com.zendeno.frontend.commands.CloseAction closeAction;
   private AboutAction         aboutAction2;
   private DetachAction        detachAction;
   private StartAction         startAction;
   private RefreshAction       refreshAction;
   private StopAction          stopAction;
   private SaveAsAction        saveAsAction;
   private PropertiesAction    propertiesAction;
   private FindNextAction      findNextAction;
   private ThreadDumpAction    threadDumpAction;

   private GoToCpuAction       goToCpuAction;
   private GoToThreadsAction   goToThreadsAction;
   private GoToLiveAction      goToLiveAction;
   private GoToStatisticsAction goToStatisticsAction;
   private GoToHeapAction      goToHeapAction;

   private FrontendSession     mainView;
   private AutoUpdateStatusBar statusBar;
   /**
    * Created on first use in showSettingsDialog and reused afterwards.
    */
   private OpenSessionDialog   settingsDialog2;
   /**
    * In standalone mode initContent destroys this process instead of asking the controller to
    * close the session.
    */
   private Process            externalProcess;
   /**
    * Set by runStartCommand only when the session has both a start and a stop command; cleared at
    * the start of each run.
    */
   private RemoteLauncher    remoteLauncher;
   private ConnectDialog      connectDialog;
   /**
    * Set together with pendingRequest by handleRequest only when activation succeeded and the
    * controller is not busy.
    */
   private IdeConnection    pendingHandler;
   private AbstractProfilingRequest pendingRequest;
   /**
    * initContent sets this right after calling storeExternalKey, so any later call of
    * storeExternalKey returns at once.
    */
   private boolean             sessionSaved;
   /**
    * A HashSet, so adding the same listener twice keeps one entry, and the delivery order in
    * fireEvent is unspecified.
    */
   private Set<ViewEventListener>listeners = new HashSet<ViewEventListener>();

	public SessionWindow(boolean createDummy) {
		initialize(createDummy);
	}

	public SessionWindow() {
		this(false);
	}

   /**
    * initialize runs before the session fields are assigned, so anything it triggers still sees
    * currentSession as null.
    */
   public SessionWindow(boolean document, SessionConfig sessionConfig, String externalKey) {
		initialize(document);
      currentSession = sessionConfig;
      activeSession = currentSession;
		this.externalKey = externalKey;
	}

	public IdeConnection getPendingHandler() {
		return pendingHandler;
	}

	public Icon getWindowIcon() {
		return FrontendApplication.APP_ICON;
	}

	@Override
	public List<? extends Image> getWindowImages() {
		return Arrays.asList(new Image[] { FrontendApplication.APP_ICON.getImage(),
				FrontendApplication.APP_ICON_SMALL.getImage() });
	}

	public AutoUpdateStatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * The status bar follows the view on the screen of the most recent event.
	 */
	@Override
   public void handleEvent(ViewEvent event, DockableView view) {
		super.handleEvent(event, view);
		// Events from views not on screen leave the status bar with its current updater.
		if (view.isShowing()) {
			statusBar.setAutoUpdater(view);
		}
	}
	
	/**
	 * Returns the long auto-update period of the current session, or 0 when no session is set.
	 */
	public int getSessionCount() {
		if(currentSession == null) {
			return 0;
		}
      return currentSession.getAutoUpdatePeriodLong();
	}
	
	/**
	 * Returns the short auto-update period of the current session, or 0 when no session is set.
	 */
	public int getSessionFlags() {
		if(currentSession == null) {
			return 0;
		}
      return currentSession.getAutoUpdatePeriodShort();
	}

   @Override
   public void onSelect(DockableView view) {
		// Selection is forwarded only when a session config exists; before the first session it is
		// dropped.
		if(currentSession != null) {
			currentSession.selectView(view);
		}
	}
	
	@Override
   public void onDeselect(DockableView view) {
		if(currentSession != null) {
			currentSession.deselectView(view);
		}
	}

	public ListenerRegistry getSnapshotController() {
		return snapshotController;
	}

	public ListenerRegistry getListeners() {
		return snapshotController;
	}

	public ListenerRegistry getSessionController() {
		return snapshotController;
	}

	/**
	 * A window without an open session or snapshot can take another one without asking.
	 */
	public boolean isReusable() {
		return !snapshotController.hasActiveSession();
	}

	public FrontendSession getMainView() {
		return mainView;
	}

	public FrontendSession getFrontend() {
		return mainView;
	}

	public FrontendSession getSession() {
		return mainView;
	}

	/**
	 * The recording state of the session is kept by its controller.
	 */
	public ListenerRegistry getRecordingState() {
		return snapshotController;
	}

	/**
	 * Reads activeSession, so after updateActiveSession the settings come from the base config
	 * copy; needs a session config to be set.
	 */
	public ViewSettings getViewSettings() {
		return activeSession.getViewSettings();
	}

	public SessionConfig getCurrentSession() {
		return currentSession;
	}

	public SessionConfig getActiveSession() {
		return activeSession;
	}

	public SessionConfig getSessionConfig() {
		return activeSession;
	}

	public String getSessionName() {
		return sessionName;
	}

	public int getSessionIndex() {
		return sessionIndex;
	}

	public AbstractProfilingRequest getPendingRequest() {
		return pendingRequest;
	}

	public StopAction getStopAction() {
		return stopAction;
	}

	public StartAction getStartAction() {
		return startAction;
	}

	public DetachAction getDetachAction() {
		return detachAction;
	}

	public ThreadDumpAction getThreadDumpAction() {
		return threadDumpAction;
	}

	public RefreshAction getRefreshAction() {
		return refreshAction;
	}

	public SaveAction getSaveAction3() {
		return saveAction3;
	}

	public SaveAsAction getSaveAsAction() {
		return saveAsAction;
	}

	public PropertiesAction getPropertiesAction() {
		return propertiesAction;
	}

	public FindNextAction getFindNextAction() {
		return findNextAction;
	}

	public GoToStatisticsAction getGoToStatisticsAction() {
		return goToStatisticsAction;
	}

	public GoToCpuAction getGoToCpuAction() {
		return goToCpuAction;
	}

	public GoToThreadsAction getGoToThreadsAction() {
		return goToThreadsAction;
	}

	public GoToHeapAction getGoToHeapAction() {
		return goToHeapAction;
	}

	public GoToLiveAction getGoToLiveAction() {
		return goToLiveAction;
	}

	/**
	 * Writes three HTML table rows: the session name, the current local time in the full date and
	 * time format, and the status bar's JVM time text; currentSession must be set.
	 */
	public void printState(PrintWriter pw) {
		pw.print("<tr>");
		pw.print("<td><b>Session:</b></td> ");
		pw.print("<td>");
      pw.print(currentSession.getName());
		pw.print("</td></tr>\n");
		pw.print("<tr>");
		pw.print("<td><b>Time of export:</b></td> ");
		pw.print("<td>");
      pw.print(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
            new Date()));
		pw.print("</td></tr>\n");
		pw.print("<tr><td><b>JVM time:</b></td> ");
		pw.print("<td>");
		pw.print(statusBar.getTimeText());
		pw.print("</td></tr>\n");
	}

   @Override
   public boolean isEnabled() {
      // The window counts as enabled only once a session config is set.
      return currentSession != null;
	}

   /**
    * Only runs for LOCAL sessions whose sync mode is not NONE; other sessions return without any
    * dialog.
    */
   public void synchronizeConfig() {
		File configFile = ConfigStore.getInstance().getConfigFile();
      final SessionKinds.SyncMode syncMode = currentSession.getSyncMode();
		Window activeWindow = FrontendApplication.getActiveWindow();
		if (currentSession.getSessionType() == SessionKinds.SessionType.LOCAL
				&& syncMode != SessionKinds.SyncMode.NONE) {
			// One-element arrays let the anonymous task write its results, which the enclosing
			// method reads after the dialog closes, since captured locals must be final.
			final ProgressDialog dialogs[] = { null };
			final boolean copied[] = { false };
			final Exception errors[] = { null };
			Runnable task = new Runnable() {
				public void run() {
					try {
						// For a mode other than COPY or EXECUTE nothing runs, copied stays false
						// and the failure message is shown without detail.
						if (syncMode == SessionKinds.SyncMode.COPY) {
							copyConfig();
						} else if (syncMode == SessionKinds.SyncMode.EXECUTE) {
							runSyncCommand();
						}
						// finish is reached on both success and error so the progress dialog is
						// always hidden and the method can continue.
						finish();
					} catch (Exception e) {
						errors[0] = e;
						finish();
					}
				}

				// Copies the global config file to config.xml in the session's config directory.
				private void copyConfig() throws IOException {
               FileUtil.copyFile(configFile, new File(currentSession.getConfigDirectory(),
							"config.xml"));
					copied[0] = true;
				}

				private void runSyncCommand() throws IOException, InterruptedException {
               String command = currentSession.getSyncCommand();
					// Every $CONFIG becomes the quoted config path; quotemeta escapes each special
					// character, so replaceAll yields the path literally, e.g. C:\cfg\config.xml
					// is escaped as C\:\\cfg\\config\.xml and "sync $CONFIG" becomes sync
					// "C:\cfg\config.xml".
					command = command.replaceAll("\\$CONFIG", "\""
                  + Perl5Compiler.quotemeta(configFile.getPath()) + "\"");
					Process p = Runtime.getRuntime().exec(command);
					// Standard output is read and discarded on a separate thread, and the error
					// output is collected below while the command runs, so neither pipe can fill
					// up and block the command.
					ProcessLauncher.drain(p.getInputStream());
					StringBuffer b = new StringBuffer();
					BufferedReader r = new BufferedReader(new InputStreamReader(p
							.getErrorStream()));
					try {
						String line;
						while ((line = r.readLine()) != null) {
							b.append(line);
							b.append('\n');
						}
					} catch (IOException e) {
						// ignored
					} finally {
						try {
							r.close();
						} catch (IOException e) {
							// ignored
						}
						try {
							p.getOutputStream().close();
						} catch (IOException e) {
							// ignored
						}
					}
					// The wait comes after the error stream reached its end; exit code 0 counts as
					// success, any other code throws with the collected error text, which becomes
					// the shown message.
					int exitValue = p.waitFor();
					if (exitValue == 0) {
						copied[0] = true;
					} else {
						throw new RuntimeException(b.toString());
					}
				}

				// Hides the dialog on the UI thread because the task itself runs off it.
				private void finish() {
					FrontendApplication.runLater(new Runnable() {
						public void run() {
							dialogs[0].setVisible(false);
						}
					});
				}
			};
			String waitMessage;
			if (syncMode == SessionKinds.SyncMode.COPY) {
				waitMessage = "Copying config file ...";
			} else {
				waitMessage = "Executing synchronization command ...";
			}
			dialogs[0] = ProgressDialog.create(activeWindow, "ZendeNo", false, waitMessage,
					null, false, task, null);
			// The result flags are read right after this call, which relies on setVisible
			// returning only after finish has hidden the dialog.
			dialogs[0].setVisible(true);
			if (copied[0]) {
				showSyncResult();
			} else {
				String errorText = "Synchronization of config file failed. ";
				if (errors[0] != null) {
					errorText += "The error message was:\n" + errors[0].getMessage();
				}
				FrontendApplication.showErrorMessage(activeWindow, errorText,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The notice is shown only while the sync setting is enabled; ticking the do-not-show-again
	 * option disables it, so later successful syncs stay silent.
	 */
	private void showSyncResult() {
      SyncSettings syncSettings = ConfigStore.getInstance().getBrowserSettings().getSyncSettings();
		if (syncSettings.isEnabled()) {
			String text = "The config file was synchronized successfully.\n\n"
					+ "The new profiling settings will be used when you " + "restart the remote application.";
			FrontendApplication.showInfoMessage(FrontendApplication.getActiveWindow(), text,
					JOptionPane.INFORMATION_MESSAGE, true);
			if (OptionDialogs.isDoNotShowAgainSelected()) {
				syncSettings.setEnabled(false);
			}
		}
	}

	@Override
   public void initContent() {
		storeExternalKey();
		sessionSaved = true;
      // Only a session that came from an IDE request and is of PROFILING type is offered for
      // saving.
      if (pendingRequest != null && activeSession.getSessionType() == SessionKinds.SessionType.PROFILING) {
			int result = FrontendApplication.confirm(getOwnerWindow(),
					"Save this session for standalone execution in ZendeNo?", OptionDialogs.QUESTION, 
               JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
            String newName = (String) OptionDialogs.showInputDialog(getOwnerWindow(),
                  "Please enter a name for the session:                                           ",
                  "Save session", JOptionPane.PLAIN_MESSAGE, SaveAction.SAVE_ICON, null,
                  currentSession.getName());
            // A null name means the input dialog was cancelled; then the session is neither
            // renamed nor added to the store.
            if (newName != null) {
               currentSession.setName(newName);
               ConfigStore configStore = ConfigStore.getInstance();
               configStore.getSessions().add(currentSession);
               configStore.save();
				}
			}
		}
		if (snapshotController.hasActiveSession()) {
			// In standalone mode with a launched process, the process is destroyed; otherwise the
			// controller closes the session.
			if (FrontendApplication.getApplication().isStandalone() && externalProcess != null) {
				externalProcess.destroy();
			} else {
				snapshotController.closeSession();
			}
		}
		ConfigStore.getInstance().getGlobalSettings().unregisterWindow(this);
		mainView.dispose();
	}

	public String getViewName() {
		return mainView.getName();
	}

	public void onNavigate(String viewspec) {
		currentSession.navigateTo(viewspec);
	}
	
	public void onOpen(String viewspec) {
		currentSession.openView(viewspec);
	}

	/**
	 * Asks only when a session config exists and the controller holds an active session; otherwise
	 * the window is free and THIS_WINDOW is returned without a dialog.
	 */
	public DialogChoice getState() {
		if (currentSession != null && snapshotController.hasActiveSession()) {
			String text;
			// The message names what would be lost: a snapshot is closed, a PROFILING session is
			// stopped, and any other session type is detached.
			if (snapshotController.isSnapshot()) {
				text = "the current snapshot will be closed";
			} else {
				text = "the currently active profiling session will be "
               + (currentSession.getSessionType() == SessionKinds.SessionType.PROFILING ? "stopped"
						: "detached");
			}
			String message = "This window is currently in use. " + "Do you want to open a new window or use "
					+ "this window?\n\n" + "If you select \"This Window\", " + text + ".";
			return FrontendApplication.chooseOption(getOwnerWindow(), message, DialogChoice.NEW_WINDOW,
					DialogChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
		}
		return DialogChoice.THIS_WINDOW;
	}

	public void reloadView() {
		mainView.reload();
	}

	@Override
   protected String getTitle() {
		return FrontendApplication.APP_NAME;
	}

	@Override
	protected String getMenuTitle() {
		return "Session";
	}

	public ContentPanel getModel() {
		return statusBar;
	}

	@Override
	public BaseWindow findReusableWindow() {
		// NEW_WINDOW opens a fresh window, THIS_WINDOW reuses this one, and any other choice
		// returns null, which the open methods treat as a cancelled request.
		DialogChoice state = getState();
		if (state == DialogChoice.NEW_WINDOW) {
			return FrontendApplication.getApplication().newWindow(false);
		} else if (state == DialogChoice.THIS_WINDOW) {
			return this;
		}
		return null;
	}

	@Override
	public boolean openSnapshotDialog() {
		// Starts in the last used directory and remembers the chosen file's parent, saving the
		// store before loading, so the directory is kept even if loading fails.
		JFileChooser chooser = new ExtendedFileChooser();
      String directory = ConfigStore.getInstance().getBrowserSettings().getUserSettings().getLastDirectory();
		chooser.setCurrentDirectory(new File(directory));
		SnapshotFormat.setupChooser(chooser);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle("Open snapshot");
		if (chooser.showOpenDialog(getOwnerWindow()) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
         ConfigStore configStore = ConfigStore.getInstance();
         configStore.getBrowserSettings().getUserSettings().setLastDirectory(file.getParent());
         configStore.save();
         return loadSnapshot(file);
		}
		return false;
	}

	public boolean openSession(SessionConfig session) {
		return activateSession(session);
	}

	public void setExternalProcess(Process externalProcess) {
		this.externalProcess = externalProcess;
	}
	
	public Process getExternalProcess() {
		return externalProcess;
	}

   public void setRemoteLauncher(RemoteLauncher remoteLauncher) {
      this.remoteLauncher = remoteLauncher;
   }
   
   public RemoteLauncher getRemoteLauncher() {
      return remoteLauncher;
   }

   /**
    * Registers a listener for the events sent with fireEvent.
    */
   public void addListener(ViewEventListener listener) {
      listeners.add(listener);
   }

   /**
    * Removes a previously registered listener.
    */
   public void removeListener(ViewEventListener listener) {
      listeners.remove(listener);
   }
   
   /**
    * Sends a data event for the given bookmark to all registered listeners.
    */
   public void fireEvent(Bookmark bookmark, JComponent source) {
      // One event object is built and passed to every listener in the set.
      DataEvent event = new DataEvent(source, bookmark);
      for (ViewEventListener listener : listeners) {
         listener.handleEvent(event);
      }
   }

	protected void createActions() {
		// Each action is created with this window, registered, and kept in its field so the menu
		// and toolbar methods can place it later.
		super.createActions();
		registerAction(openAction2 = new OpenAction(this));
		registerAction(saveAction3 = new SaveAction(this));
		registerAction(closeAction = new com.zendeno.frontend.commands.CloseAction(this));
		registerAction(aboutAction2 = new AboutAction(this));
		registerAction(detachAction = new DetachAction(this));
		registerAction(startAction = new StartAction(this));
		registerAction(refreshAction = new RefreshAction(this));
		registerAction(stopAction = new StopAction(this));
		registerAction(saveAsAction = new SaveAsAction(this));
		registerAction(propertiesAction = new PropertiesAction(this));
		registerAction(findNextAction = new FindNextAction(this));
		registerAction(threadDumpAction = new ThreadDumpAction(this));

		registerAction(goToCpuAction = new GoToCpuAction(this));
		registerAction(goToThreadsAction = new GoToThreadsAction(this));
		registerAction(goToLiveAction = new GoToLiveAction(this));
		registerAction(goToStatisticsAction = new GoToStatisticsAction(this));
		registerAction(goToHeapAction = new GoToHeapAction(this));

		// The inherited toggle and view actions are enabled here for session windows.
		getToggleAction().setDisabled(false);
		getViewAction().setDisabled(false);
	}

	@Override
	protected void addFileMenuItems(JMenu fileMenu) {
		super.addFileMenuItems(fileMenu);

		fileMenu.setMnemonic('S');
      NewSessionAction newSessionAction = getMenuAction();
      bindAccelerator(fileMenu.add(newSessionAction), newSessionAction, KeyStroke
            .getKeyStroke(KeyEvent.VK_N, TitledMenu.SHORTCUT_MASK));

		JMenu launchMenu = new TitledMenu("Integration Wizards");
		launchMenu.setIcon(FrontendApplication.MENU_ICON);
		launchMenu.add(getHelpAction());
      launchMenu.add(getSessionAction());
		launchMenu.add(getSaveAction());
		launchMenu.add(getOpenAction());
		fileMenu.add(launchMenu);
		
		JMenu convertMenu = new TitledMenu("Conversion Wizards");
		convertMenu.setIcon(FrontendApplication.MENU_ICON);
		convertMenu.add(getPrintAction());
		convertMenu.add(getNavigateAction());
		convertMenu.add(getExportAction());
		fileMenu.add(convertMenu);
		
		fileMenu.addSeparator();
		fileMenu.add(openAction2);

		fileMenu.addSeparator();
      bindAccelerator(fileMenu.add(saveAction3), saveAction3, KeyStroke.getKeyStroke(KeyEvent.VK_S,
				TitledMenu.SHORTCUT_MASK));
		fileMenu.add(closeAction);

		fileMenu.addSeparator();
      bindAccelerator(fileMenu.add(detachAction), detachAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_F11, TitledMenu.SHORTCUT_MASK));
		GeneralSettingsAction recentAction = getRecentAction();
		bindAccelerator(fileMenu.add(recentAction), recentAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, TitledMenu.SHORTCUT_MASK));
		fileMenu.addSeparator();
		fileMenu.add(aboutAction2);

		fileMenu.addSeparator();
	}

	@Override
	protected void addMenus(JMenuBar menuBar) {
		JMenu profilingMenu = new TitledMenu("Profiling");
		profilingMenu.setMnemonic('P');
      bindAccelerator(profilingMenu.add(startAction), startAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		bindAccelerator(profilingMenu.add(stopAction), stopAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
      bindAccelerator(profilingMenu.add(refreshAction), refreshAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		profilingMenu.addSeparator();
      MemoryRecordAction memoryRecordAction = mainView.lookup(RecordHolder.class)
            .getMemoryRecordAction();
      bindAccelerator(profilingMenu.add(memoryRecordAction), memoryRecordAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
		ProfileAction triggerProfileAction = mainView.lookup(FrontendHolder.class)
				.getProfileAction();
		bindAccelerator(profilingMenu.add(triggerProfileAction), triggerProfileAction, KeyStroke
				.getKeyStroke(KeyEvent.VK_F8, 0));

		profilingMenu.addSeparator();
      bindAccelerator(profilingMenu.add(saveAsAction), saveAsAction, KeyStroke.getKeyStroke(
            KeyEvent.VK_S, InputEvent.SHIFT_MASK | TitledMenu.SHORTCUT_MASK));
      bindAccelerator(profilingMenu.add(propertiesAction), propertiesAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
      bindAccelerator(profilingMenu.add(findNextAction), findNextAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));

		profilingMenu.addSeparator();
		profilingMenu.add(threadDumpAction);

		// Each Go To entry is bound to shortcut plus a digit from 1 to 5 and is followed by items
		// for the views of its section.
		JMenu goToMenu = new TitledMenu("Go To");
		goToMenu.setMnemonic('G');
      bindAccelerator(goToMenu.add(goToLiveAction), goToLiveAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_1, TitledMenu.SHORTCUT_MASK));
		addGoToItems(goToMenu, goToLiveAction.getViewClass());

		goToMenu.addSeparator();
      bindAccelerator(goToMenu.add(goToStatisticsAction), goToStatisticsAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_2, TitledMenu.SHORTCUT_MASK));

		goToMenu.addSeparator();
      bindAccelerator(goToMenu.add(goToCpuAction), goToCpuAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_3, TitledMenu.SHORTCUT_MASK));
		addGoToItems(goToMenu, goToCpuAction.getViewClass());

		goToMenu.addSeparator();
      bindAccelerator(goToMenu.add(goToThreadsAction), goToThreadsAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_4, TitledMenu.SHORTCUT_MASK));
		addGoToItems(goToMenu, goToThreadsAction.getViewClass());

		goToMenu.addSeparator();
      bindAccelerator(goToMenu.add(goToHeapAction), goToHeapAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_5, TitledMenu.SHORTCUT_MASK));
		addGoToItems(goToMenu, goToHeapAction.getViewClass());

		menuBar.add(profilingMenu);
		menuBar.add(goToMenu);
	}

	/**
	 * Adds one item per existing view of the section; if the section has no views yet, a menu
	 * listener inserts them the first time the menu opens and they exist.
	 */
	private void addGoToItems(final JMenu goToMenu, Class sheetClass) {
      final ViewGroup group = mainView.lookup(sheetClass);
      if (group.getViews().isEmpty()) {
         // A section that creates its views with the window's first session adds their items then.
         final int position = goToMenu.getItemCount();
         goToMenu.addMenuListener(new MenuListener() {
            private boolean added;
            public void menuSelected(MenuEvent e) {
               if (!added && !group.getViews().isEmpty()) {
                  // The flag makes the insertion happen once, so reopening the menu adds no
                  // duplicates.
                  added = true;
                  for (DockableView sheet : group.getViews()) {
                     goToMenu.insert(new ViewMenuItem(SessionWindow.this, sheet), position + group.getViews().indexOf(sheet));
                  }
               }
            }
            public void menuDeselected(MenuEvent e) {
            }
            public void menuCanceled(MenuEvent e) {
            }
         });
      }
      for (DockableView sheet : group.getViews()) {
			// Null entries in the view list are skipped.
			if (sheet == null)
				continue;
			goToMenu.add(new ViewMenuItem(this, sheet));
		}
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		statusBar = new AutoUpdateStatusBar(this);
		snapshotController = new ListenerRegistry(this);
		mainView = new FrontendSession(this);
		mainView.init();
	}

	@Override
	protected void addToolBarItems(JToolBar toolBar, boolean snapshotOnly, boolean directoryOnly) {
		if (!snapshotOnly) {
			toolBar.add(getDumpAction().createButton(directoryOnly));
			toolBar.add(startAction.createButton(directoryOnly));
		}
		toolBar.add(stopAction.createButton(directoryOnly));
		toolBar.add(refreshAction.createButton(directoryOnly));
		toolBar.add(saveAction3.createButton(directoryOnly));
		toolBar.add(getToggleAction().createButton(directoryOnly));
		toolBar.add(propertiesAction.createButton(directoryOnly));
		toolBar.add(findNextAction.createButton(directoryOnly));
		toolBar.addSeparator();
		toolBar.add(mainView.lookup(RecordHolder.class).getMemoryRecordAction().createButton(
				directoryOnly));
		toolBar.add(mainView.lookup(FrontendHolder.class).getProfileAction().createButton(
				directoryOnly));
		toolBar.addSeparator();
		toolBar.add(detachAction.createButton(directoryOnly));
	}

	@Override
	protected void addContent(JPanel mainPanel) {
      mainPanel.add(mainView, BorderLayout.CENTER);
		mainPanel.add(statusBar, BorderLayout.SOUTH);
	}

	@Override
	protected void createContent(boolean reused) {
		super.createContent(reused);
		// The main view refreshes after the base content is built, reused or not.
		mainView.refresh();
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		// Paired with unregisterWindow in initContent.
		ConfigStore.getInstance().getGlobalSettings().registerWindow(this);
	}

	/**
	 * The dialog is created once and reused; the result is true unless the user cancelled it.
	 */
	public boolean showConnectDialog() {
		if (connectDialog == null) {
			connectDialog = new ConnectDialog(this);
		}
      connectDialog.setVisible(true);
      return !connectDialog.isCancelled();
	}

	/**
	 * A new run takes the session's current settings; opening is retried as long as it fails and
	 * askRetry returns true.
	 */
	public void startSession() {
		// Resets activeSession to currentSession, dropping a separate copy made by
		// updateActiveSession.
		activeSession = currentSession;
		updateTitle(currentSession.getName(), FrontendApplication.getApplication().indexOf(currentSession));
		runStartCommand();
		// The loop body is empty because the condition does the work: it opens again while open
		// fails and the user agrees to retry.
		while (!snapshotController.open(true, null) && snapshotController.askRetry(currentSession)) {
		}
	}

	public void showSettingsDialog() {
		if (settingsDialog2 == null) {
			settingsDialog2 = new OpenSessionDialog(this);
		}
		boolean failed;
		// The settings dialog is shown again whenever it was confirmed with OK and activating its
		// selected session fails.
		do {
			settingsDialog2.setVisible(true);
			if (settingsDialog2.isCancelled()) {
				failed = false;
			} else {
				failed = !activateSession(settingsDialog2.getSelectedSession());
			}
		} while (failed);
	}

	/**
	 * Runs the start command of the session, if it has one, so that Stop runs its stop command;
	 * without a stop command, Stop ends the started process as it ends a launched JVM.
	 */
	private void runStartCommand() {
		// Blank commands count as missing, e.g. a start command "run.sh" with a stop command of
		// spaces launches the runner but leaves remoteLauncher null.
		String startCommand = currentSession.getStartCommand();
		String stopCommand = currentSession.getStopCommand();
		remoteLauncher = null;
		if (startCommand != null && startCommand.trim().length() > 0) {
			StopCommandRunner runner = new StopCommandRunner(this);
			runner.launch(currentSession);
			if (stopCommand != null && stopCommand.trim().length() > 0) {
				remoteLauncher = runner;
			}
		}
	}

	/**
	 * Opens the session for the request; if that fails or the window is busy, the handler cancels the request.
	 */
   public void handleRequest(SessionConfig sessionConfig, AbstractProfilingRequest request,
         IdeConnection handler) {
		// The memento is updated before activation so the session opens with the request's
		// external key attached.
		FrontendApplication.getApplication().beginOperation();
		if (request.getExternalKey() != null) {
			ConfigStore.getInstance().updateMemento(sessionConfig, request.getExternalKey());
		}
		// activateSession clears pendingRequest, so the request must be stored after it returns.
		boolean success = activateSession(sessionConfig);
		if (success && !snapshotController.isBusy()) {
			pendingRequest = request;
			pendingHandler = handler;
		} else {
			handler.cancelProfiling(sessionConfig, request);
		}
	}

	/**
	 * Opens the given session and ignores whether that succeeded.
	 */
   public void openSessionQuietly(SessionConfig sessionConfig) {
		activateSession(sessionConfig);
	}

	public boolean loadSnapshot(File file) {
		// Cleared first, so even a null file drops a pending IDE request.
		pendingRequest = null;
		if (file == null)
			return false;

		// A null answer means the user cancelled; a different window means a new one was chosen
		// and loads the file instead.
		SessionWindow activeWindow = (SessionWindow) findReusableWindow();
		if (activeWindow == null) {
			return false;
		} else if (activeWindow != this) {
			return activeWindow.loadSnapshot(file);
		}

		// The current session is closed before the file is checked, so a corrupted file leaves the
		// window empty.
		initData();

		if (!LoadPerformer.checkSnapshot(file)) {
			FrontendApplication.showErrorMessage(getOwnerWindow(), "The snapshot file " + file + " is corrupted.",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// In document mode the title is just the file name; otherwise " - " and the application
		// name follow.
		setTitle(file.getName()
				+ (FrontendApplication.getApplication().isDocumentMode() ? "" : " - "
                  + FrontendApplication.APP_NAME));
      // A fresh SessionConfig, named by the file, stands for the snapshot. The first argument of
      // open tells whether a session config existed before.
      SessionConfig oldSessionConfig = currentSession;
      currentSession = new SessionConfig();
      currentSession.setName(file.getName());
      activeSession = currentSession;
		boolean success = snapshotController.open(oldSessionConfig != null, file);
		if (!success) {
			// After a failed load there is nothing to detach from.
			detachAction.setEnabled(false);
		}
		return success;
	}

	/**
	 * Closes the controller's session or snapshot if one is active; otherwise does nothing.
	 */
	public void initData() {
		if (snapshotController.hasActiveSession()) {
			snapshotController.closeSession();
		}
	}

	/**
	 * Returns false on a null config, on cancel, or when checkLicense fails after the old session
	 * was already closed and the title changed; otherwise true when open succeeds, possibly after
	 * retries.
	 */
	private boolean activateSession(SessionConfig sessionConfig) {
		if (sessionConfig == null)
			return false;

		SessionWindow activeWindow = (SessionWindow) findReusableWindow();
		if (activeWindow == null) {
			return false;
		} else if (activeWindow != this) {
			return activeWindow.activateSession(sessionConfig);
		}
		initData();

		currentSession = sessionConfig;
		activeSession = currentSession;
		String name = currentSession.getName();
      int index = FrontendApplication.getApplication().indexOf(currentSession);
		updateTitle(name, index);

      if (!checkLicense()) {
         return false;
      }
      runStartCommand();

      boolean failed;
	 	do {
         failed = !snapshotController.open(true, null);
         if (failed) {
            // If the user declines a retry, the loop ends with failed still true and the method
            // returns false.
            if (!snapshotController.askRetry(currentSession)) {
               break;
            }
         }
      } while (failed);
      // Name, index and the cleared request are recorded whether or not open succeeded.
      sessionName = name;
		sessionIndex = index;
		pendingRequest = null;	
		ClassViewer viewer = getSourceViewer();
		if (viewer != null) {
			// The viewer's dirty flag is reset before it is closed.
			if(viewer.isDirty()) {
				viewer.setDirty(false);
			}
			viewer.close();
			viewer = null;
		}
		return !failed;
	}

	/**
	 * With a base config and a live session, activeSession becomes a separate copy of the session
	 * with the settings of the base config, while currentSession stays as it is. Snapshots and sessions without a
	 * base config use currentSession directly.
	 */
	public void updateActiveSession() {
      // Snapshots and configs without a base config use currentSession directly; the copy takes
      // the session's configuration first, then the base config's settings over it.
      if(currentSession.getBaseConfig() != null && !snapshotController.isSnapshot()) {
         activeSession = new SessionConfig();
         activeSession.setConfiguration(currentSession.getConfiguration());
         activeSession.copyFrom(currentSession.getBaseConfig());
		} else {
         activeSession = currentSession;
		}
		// Views are refreshed so they read the new activeSession.
		mainView.refresh();
	}

	/**
	 * E.g. a REMOTE session "Prod" on host server port 9000 gets "Prod (server:9000)"; index 1
	 * gives "Prod (server:9000) - " plus the app name, index 2 gives "Prod (server:9000) [2] - "
	 * plus the app name, and a null name gives the app name alone.
	 */
	private void updateTitle(String sessionName, int sessionIndex) {
		// A remote session names the agent it connects to, unless its name already does.
		String address = currentSession.getHost() + ":" + currentSession.getPort();
		if (sessionName != null && currentSession.getSessionType() == SessionKinds.SessionType.REMOTE
				&& !sessionName.contains(address)) {
			sessionName += " (" + address + ")";
		}
		if (sessionName == null) {
			setTitle(FrontendApplication.APP_NAME);
		} else if (sessionIndex == 1) {
			setTitle(sessionName + " - " + FrontendApplication.APP_NAME);
		} else {
			setTitle(sessionName + " [" + sessionIndex + "] - " + FrontendApplication.APP_NAME);
		}
	}

	/**
	 * Runs once per window because initContent sets sessionSaved after it; the key comes from the
	 * pending IDE request, or in document mode from the constructor, and is attached to
	 * currentSession before the store is saved.
	 */
	public synchronized void storeExternalKey() {
		if (sessionSaved) {
			return;
		}
		String key = null;
		if (pendingRequest != null) {
			key = pendingRequest.getExternalKey();
		} else if (FrontendApplication.getApplication().isDocumentMode()) {
			key = externalKey;
		}
		if (key != null) {
			ConfigStore configStore = ConfigStore.getInstance();
         configStore.attachMemento(currentSession, key);
         configStore.save();
		}
	}

	/**
	 * With no session config the window is ready without asking; otherwise the user must confirm
	 * closing the current snapshot or session.
	 */
	public boolean isReady() {
      return currentSession == null
            || FrontendApplication.confirm(
                  getOwnerWindow(),
                  "Really close current " + (snapshotController.isSnapshot() ? "snapshot" : "session") + "?",
					OptionDialogs.QUESTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

}
