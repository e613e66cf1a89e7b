package com.zendeno.frontend;

import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.ObjectTreeLoader;
import com.zendeno.core.comm.messages.ThreadSnapshot;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.comm.views.ValueMode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.heap.Bookmark;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.core.model.SnapshotListener;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.model.TelemetrySpec;
import com.zendeno.frontend.model.ViewSpec;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.TelemetryView;
import com.zendeno.frontend.views.ThreadsView;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.ViewIds;

import java.awt.BorderLayout;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main view of a session window: its sections, one tab each, and the bookmarks of the
 * session. It is the GUI's part of a snapshot, so the bookmarks and whether allocations were
 * recorded are saved with the snapshot and read back when it is opened.
 */
public class FrontendSession extends JPanel implements SnapshotListener {

    /** The icon of a tree node whose children are still loaded. */
    public static final ImageIcon WAIT_ICON = FrontendApplication.loadIcon("wait_16.png");

    private final SessionWindow window;
    private final List<ViewGroup> groups = new ArrayList<ViewGroup>();
    private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    private final Map<Long, ThreadRecord> threads = Collections.synchronizedMap(new LinkedHashMap<Long, ThreadRecord>());
    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
    private final Map<Class, Object> services = new HashMap<Class, Object>();
    private ViewGroup selectedGroup;

    public FrontendSession(SessionWindow window) {
        this.window = window;
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                ViewGroup group = getCurrentGroup();
                if (group != selectedGroup) {
                    selectedGroup = group;
                    group.reload();
                }
            }
        });
    }

    /** Creates the sections of the window and follows the threads of the profiled JVM. */
    public void init() {
        window.getSnapshotController().addListener(ThreadSnapshot.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                for (ThreadInfo thread : ((ThreadSnapshot)event.getFrame()).getThreads()) {
                    if (thread instanceof ThreadRecord) {
                        threads.put(((ThreadRecord)thread).getThreadId(), (ThreadRecord)thread);
                    }
                }
            }
        });
        addGroup("Live Memory", new RecordHolder(window));
        addGroup("Heap Walker", new HeapSession(window));
        addGroup("CPU Views", new FrontendHolder(window));
        addGroup("Threads", new ThreadsView(window, new ViewSpec(ViewIds.THREADS)));
        addGroup("VM Telemetries", new TelemetryView(window, new TelemetrySpec(ViewIds.TELEMETRY)));
    }

    private void addGroup(String title, ViewGroup group) {
        groups.add(group);
        tabs.addTab(title, group);
    }

    /** Returns the sections in the order of the Go To menu. */
    public List<ViewGroup> getGroups() {
        return groups;
    }

    /** Returns the section of the given class, or null if the window has none. */
    public <T extends ViewGroup> T lookup(Class<T> groupClass) {
        for (ViewGroup group : groups) {
            if (groupClass.isInstance(group)) {
                return groupClass.cast(group);
            }
        }
        return null;
    }

    public ViewGroup getHandler(Class groupClass) {
        return lookup((Class<ViewGroup>)groupClass);
    }

    public ViewGroup getView(Class groupClass) {
        return getHandler(groupClass);
    }

    /** Shows the section in front. */
    public void select(ViewGroup group) {
        if (group == selectedGroup) {
            group.reload();
        } else {
            tabs.setSelectedComponent(group);
        }
    }

    /** Shows a view in front, with its section. */
    public void showView(DockableView view) {
        for (ViewGroup group : groups) {
            if (group.getViews().contains(view)) {
                select(group);
                group.showView(view);
                return;
            }
        }
    }

    private ViewGroup getCurrentGroup() {
        return (ViewGroup)tabs.getSelectedComponent();
    }

    /** Returns the name of the view in front, or null. */
    public String getName() {
        ViewGroup group = tabs == null ? null : getCurrentGroup();
        if (group == null || group.getCurrentView() == null) {
            return null;
        }
        return group.getCurrentView().getName();
    }

    /** Shows the view in front anew, for example after the session changed. */
    public void refresh() {
        ViewGroup group = getCurrentGroup();
        if (group != null) {
            group.reload();
        }
    }

    /** Asks the section in front for the latest data and shows its view anew. */
    public void reload() {
        ViewGroup group = getCurrentGroup();
        if (group != null) {
            group.refresh();
            group.reload();
        }
    }

    /** Drops the data of all sections, before another session or snapshot opens. */
    public void clear() {
        for (ViewGroup group : groups) {
            for (DockableView view : group.getViews()) {
                // The frames of the session reach the views from now on, so they need their components.
                view.getContentPanel();
            }
            group.clear();
        }
    }

    /** Tells the sections that a session or snapshot has been opened. */
    public void activate() {
        for (ViewGroup group : groups) {
            group.activate();
        }
    }

    /** Tells the sections that the session has ended; the views keep its data. */
    public void deactivate() {
        for (ViewGroup group : groups) {
            group.deactivate();
        }
    }

    /** Forgets the data of the closed session. */
    public void dispose() {
        bookmarks.clear();
        threads.clear();
    }

    // ------------------------------------------------------------------ data of the session

    public ListenerRegistry getSnapshotController() {
        return window.getSnapshotController();
    }

    /** The counts of the nodes of heap snapshot trees are asked from the agent by the registry. */
    public ListenerRegistry getQueries() {
        return window.getSnapshotController();
    }

    /**
     * Returns the service of the class that the views of the window share; it is created with the
     * window on first use.
     */
    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.getConstructor(SessionWindow.class).newInstance(window);
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    private ObjectTreeLoader getObjectTree() {
        AgentCommunication communication = window.getSnapshotController().getCommunication();
        return communication == null ? null : communication.getCommandStream();
    }

    /** Returns the classes of the profiled JVM by their id; empty while nothing is connected. */
    public Map<Long, ClassInfo> getClassMap() {
        ObjectTreeLoader objectTree = getObjectTree();
        return objectTree == null ? Collections.<Long, ClassInfo>emptyMap() : objectTree.getObjectsById();
    }

    public Map<Long, ClassInfo> getObjectsById() {
        return getClassMap();
    }

    public Map<Long, ClassInfo> getNameMap() {
        return getClassMap();
    }

    public Map<Long, ClassInfo> getClassNames() {
        return getClassMap();
    }

    public Map<Long, ClassInfo> getClassTable() {
        return getClassMap();
    }

    public ClassInfo getClassInfo(Long id) {
        return getClassMap().get(id);
    }

    public ClassInfo getClassById(Long id) {
        return getClassInfo(id);
    }

    /** Returns the package tree of the classes, or an empty tree while nothing is connected. */
    public PackageTreeNode getPackageRoot() {
        ObjectTreeLoader objectTree = getObjectTree();
        return objectTree == null ? new PackageTreeNode() : objectTree.getClassTree();
    }

    public PackageTreeNode getClassRoot() {
        return getPackageRoot();
    }

    /** Returns the package tree of the array classes. */
    public PackageTreeNode getArrayPackageRoot() {
        ObjectTreeLoader objectTree = getObjectTree();
        return objectTree == null ? new PackageTreeNode() : objectTree.getArrayTree();
    }

    public PackageTreeNode getArrayRoot() {
        return getArrayPackageRoot();
    }

    /** Returns the method of a call tree frame, or null if it is not known. */
    public MethodRef getMethod(Long id) {
        AgentCommunication communication = window.getSnapshotController().getCommunication();
        return communication == null ? null : communication.getCommandSink().getEntries().get(id);
    }

    /**
     * Returns the name of a frame: with FULL_NAME the class, method and signature, with CLASSES
     * the class and with PACKAGES its package; null if the frame is not known.
     */
    public String frameName(Long id, GroupMode mode) {
        MethodRef method = getMethod(id);
        if (method == null) {
            return null;
        }
        String className = method.getClassName();
        if (mode == GroupMode.CLASSES) {
            return className;
        } else if (mode == GroupMode.PACKAGES) {
            int dot = className.lastIndexOf('.');
            return dot < 0 ? "" : className.substring(0, dot);
        }
        return className + "." + method.getName() + method.getSignature();
    }

    public String getNodeName(Long id, GroupMode mode) {
        return frameName(id, mode);
    }

    /** Returns the names that the agent sent, by their id. */
    public Map<Integer, String> getStringTable() {
        AgentCommunication communication = window.getSnapshotController().getCommunication();
        Map<Integer, String> names = communication == null ? null : communication.getPendingMap();
        return names == null ? Collections.<Integer, String>emptyMap() : names;
    }

    /** Returns the threads of the profiled JVM by their id. */
    public Map<Long, ThreadRecord> getThreads() {
        return threads;
    }

    public Map<Long, ThreadRecord> getObjectMap() {
        return threads;
    }

    /** Returns how values are shown, as the session's profiling settings say. */
    public ValueMode getValueMode() {
        return window.getActiveSession().getOptions().getValueMode();
    }

    public void addBookmark(Bookmark bookmark) {
        bookmarks.add(bookmark);
        window.fireEvent(bookmark, this);
    }

    public void removeBookmark(Bookmark bookmark) {
        bookmarks.remove(bookmark);
        window.fireEvent(bookmark, this);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /** Returns the bookmarks from start to end, both included. */
    public List<Bookmark> getBookmarksInRange(int start, int end) {
        List<Bookmark> result = new ArrayList<Bookmark>();
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.getPosition() >= start && bookmark.getPosition() <= end) {
                result.add(bookmark);
            }
        }
        return result;
    }

    /** Returns the length of the session's time axis, the time since the start of the session. */
    public int getLength() {
        return getCurrentTime();
    }

    public int getMaxTime() {
        return getCurrentTime();
    }

    /** Returns the time since the start of the session in milliseconds. */
    public int getCurrentTime() {
        long startTime = window.getSnapshotController().getStartTime();
        return startTime == 0 ? 0 : (int)(System.currentTimeMillis() - startTime);
    }

    public void attach(AgentCommunication communication) {
        bookmarks.clear();
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(bookmarks.size());
        for (Bookmark bookmark : bookmarks) {
            out.writeUTF(bookmark.getKind().name());
            out.writeInt(bookmark.getPosition());
            out.writeUTF(bookmark.getDescription() == null ? "" : bookmark.getDescription());
        }
        // the views of the recorded allocations show the snapshot's data if allocations were recorded
        out.writeBoolean(window.getSnapshotController().isRecordingAllocations());
    }

    public void readFrom(DataInput in) throws IOException {
        bookmarks.clear();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Bookmark bookmark = new Bookmark(BookmarkKind.valueOf(in.readUTF()), in.readInt());
            bookmark.setDescription(in.readUTF());
            bookmarks.add(bookmark);
        }
        final boolean recordingAllocations = in.readBoolean();
        FrontendApplication.runLater(new Runnable() {
            public void run() {
                lookup(RecordHolder.class).getMemoryRecordAction().setRecording(recordingAllocations);
            }
        });
    }
}
