/*
 * Connects to an IDE plugin on the loopback address, exchanges serialized objects with it, and
 * turns its requests into profiling sessions in the frontend window. connect() opens the socket
 * and streams, runs a version handshake, then blocks reading requests until the stream fails, and
 * closes the socket. Each request is passed to the Swing event thread, where profiling and remote
 * requests become a SessionConfig opened in a session window. Navigation and cancel messages go
 * back through send on the same output stream. A local Java home named in a request is matched
 * against the stored JVM list, or added to it.
 */
package com.zendeno.frontend.ide.integration;

import com.app.client.ui.OwnerBase;
import com.zendeno.core.comm.ClientListener;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.ConnectCommunication;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.Message.MessageType;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionKinds.SessionType;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ide.jvm.JvmChecker;
import com.zendeno.frontend.settings.ConfigException;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.AbstractRequest;
import com.zendeno.integrations.protocol.CancelRequest;
import com.zendeno.integrations.protocol.Connector;
import com.zendeno.integrations.protocol.NavigationRequest;
import com.zendeno.integrations.protocol.ProfilingRequest;
import com.zendeno.integrations.protocol.RemoteProfilingRequest;
import com.zendeno.integrations.protocol.ShowErrorRequest;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class IdeConnection {

    /**
     * Command line switch for java.exe that specifies the path where to search native libraries
     * for example:
     * -Djava.library.path=C:\IntelliJ IDEA 5.1\bin"
     */
    private static final String LIBRARY_PATH_PROP = "-Djava.library.path=";

    /**
     * Local port of the plugin's server socket; the host is always loopback, since getByName(null)
     * resolves to it.
     */
    private int port;
    /**
     * Stays null until connect runs, and send checks for that. It is not cleared after the finally
     * block closes it, so later sends reach a closed stream and their IOException is swallowed.
     */
    private Socket socket;
    private ObjectInputStream input;
    private ObjectOutputStream output;
    /**
     * Filled by the handshake from the two Booleans the IDE sends after the version is accepted;
     * false before that or if the handshake fails.
     */
    private boolean agentEnabled = false;
    private boolean debugEnabled = false;
    /**
     * True means the next profiling request reuses the current session window even if it asks for
     * a new one. openSession clears it after the first request.
     */
    private boolean firstRequest;

    public IdeConnection(int port, boolean firstRequest) {
        this.port = port;
        this.firstRequest = firstRequest;
    }

    /**
     * Blocks the calling thread for the whole life of the connection, because listenForRequests
     * only leaves its loop by throwing. It should not be called on the event thread, since every
     * request is posted to that thread.
     */
    public void connect() {
        try {
            socket = new Socket(InetAddress.getByName(null), port);

            // The ObjectInputStream constructor reads the stream header, so this blocks until the
            // IDE side has created its ObjectOutputStream.
            input = new ObjectInputStream(socket.getInputStream());
            output = new ObjectOutputStream(socket.getOutputStream());

            if (handshake()) {
                listenForRequests();
            }

        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace(System.err);
        } finally {
            // Runs on every exit, including a rejected handshake and the end of the request loop,
            // so the connection ends here.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the request id with the navigation data so the IDE can match it to the profiling
     * request that started the session.
     */
    public void sendNavigation(String className, String methodName, String jar, String[] sourcePath,
                               String filter, AbstractProfilingRequest request, boolean incremental) {
        send(new NavigationRequest(className, methodName, jar, sourcePath, filter,
                request.getId(), incremental));
    }

    /**
     * For a remote request, also reaches the profiling agent directly: RemoteSessionListener
     * connects to the session's host and port and sends CANCEL once the agent identifies itself.
     */
    public void cancelProfiling(SessionConfig session, AbstractProfilingRequest request) {
        send(new CancelRequest(request.getId()));

        if (request instanceof RemoteProfilingRequest) {
            new RemoteSessionListener(session).start();
        }
    }

    /**
     * The wire order is fixed: read an Integer protocol version, answer Boolean.TRUE or FALSE,
     * and, only when accepted, read the agent flag and then the debug flag. Any I/O or class
     * failure is reported as a version mismatch and returns false, so connect skips the request
     * loop.
     */
    private boolean handshake() {
        try {
            int ideVersion = ((Integer)input.readObject()).intValue();
            if (ideVersion != Connector.PROTOCOL_VERSION) {
                output.writeObject(Boolean.FALSE);
                showVersionMismatch();
                return false;
            }

            output.writeObject(Boolean.TRUE);
            agentEnabled = ((Boolean)input.readObject()).booleanValue();
            debugEnabled = ((Boolean)input.readObject()).booleanValue();
            return true;
        } catch (IOException ex) {
            showVersionMismatch();
            return false;
        } catch (ClassNotFoundException ex) {
            showVersionMismatch();
            return false;
        }
    }

    /**
     * Posted with invokeLater because the handshake runs on connect's thread, not on the event
     * thread.
     */
    private void showVersionMismatch() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                FrontendApplication.showMessage(getFrameOf(IdeConnection.this),
                        "The plugin version of the IDE integration does not match with\n" +
                        "the version of ZendeNo. Please update the IDE-Integration\n" +
                        "by choosing Session->IDE integrations from the main menu.",
                        JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public boolean isAgentEnabled() {
        return agentEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    private void send(AbstractRequest request) {
        if (socket == null) {
            return;
        }
        try {
            output.writeObject(request);
        } catch (IOException ex) {
        }
    }

    private void listenForRequests() throws IOException, ClassNotFoundException {
        for (;;) {
            // A stream error or end of stream throws out of the loop to connect, which closes the
            // socket.
            final AbstractRequest request = (AbstractRequest)input.readObject();
            // the requests are served on the event thread, in the order they come
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Request types other than these three are read and then ignored.
                    if (request instanceof ProfilingRequest) {
                        handleProfilingRequest((ProfilingRequest)request);
                    } else if (request instanceof RemoteProfilingRequest) {
                        handleRemoteRequest((RemoteProfilingRequest)request);
                    } else if (request instanceof ShowErrorRequest) {
                        showError((ShowErrorRequest)request);
                    }
                }
            });
        }
    }

    private void handleProfilingRequest(ProfilingRequest request) {
        SessionConfig session = buildProfilingSession(request);
        openSession(request, session);
    }

    private void handleRemoteRequest(RemoteProfilingRequest request) {
        SessionConfig session = buildRemoteSession(request);
        openSession(request, session);
    }

    /**
     * A new window is created only after the first request, and only if the request asks for one
     * or the current window is missing or not reusable. Example: firstRequest true with
     * isNewWindow true still uses the current window.
     */
    private void openSession(AbstractProfilingRequest request, SessionConfig session) {
        FrontendApplication application = FrontendApplication.getInstance();
        if (!firstRequest && (request.isNewWindow() ||
                application.getSessionWindow() == null || !application.getSessionWindow().isReusable())) {
            application.createSessionWindow(false);
        }

        firstRequest = false;
        SessionWindow window = application.getSessionWindow();

        window.toFront();
        // session is null when buildProfilingSession rejected the Java home. The window is still
        // brought to the front, but no request is handled.
        if (session != null) {
            window.handleRequest(session, request, this);
        }
    }

    /**
     * Already called on the event thread, so invokeLater here only defers the dialog until the
     * events already queued have run.
     */
    private void showError(final ShowErrorRequest request) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                FrontendApplication.showMessage(getFrameOf(IdeConnection.this), request.getMessage(),
                        JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    /**
     * Returns null after showing an error when the requested Java home can't be matched or
     * registered as a JVM. The VM parameters are set before that check, and buildJvmArgs also adds
     * library-path entries to this session.
     */
    private SessionConfig buildProfilingSession(ProfilingRequest request) {
        SessionConfig session = new SessionConfig();
        session.initDefaults();
        session.setName(request.getSessionName());

        session.setSourcePath(toPathList(request.getSourcePath()));
        session.setClassPath(toPathList(request.getClassPath()));
        session.setMainClass(request.getMainClassOrJar());
        session.setArguments(request.getArguments());
        session.setVmParameters(buildJvmArgs(request.getJVMArguments(), session));

        // A null working directory selects the default one. Otherwise the given path is stored as
        // a string.
        if (request.getWorkingDirectory() == null) {
            session.setUseDefaultWorkingDirectory(true);
        } else {
            session.setUseDefaultWorkingDirectory(false);
            session.setWorkingDirectory(request.getWorkingDirectory().toString());
        }

        String jvmName = findOrAddJvm(request.getJavaHome());
        if (jvmName == null) {
            FrontendApplication.showMessage(getParentFrame(), "The directory " + request.getJavaHome() + "\n" +
                    "is not a usable Java home directory.",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        session.setVmId(jvmName);

        return session;
    }

    private OwnerBase getParentFrame() {
        return FrontendApplication.getInstance().getSessionWindow().getOwnerFrame();
    }

    /**
     * Unlike a local session, no JVM lookup is needed here. A null host leaves whatever host
     * initDefaults set.
     */
    private SessionConfig buildRemoteSession(RemoteProfilingRequest request) {
        SessionConfig session = new SessionConfig();
        session.initDefaults();
        session.setSessionType(SessionType.REMOTE);
        session.setName(request.getSessionName());

        session.setSourcePath(toPathList(request.getSourcePath()));
        session.setClassPath(toPathList(request.getClassPath()));
        session.setPort(request.getPort());
        if (request.getHost() != null) {
            session.setHost(request.getHost());
        }
        return session;
    }

    /**
     * Moves every -Djava.library.path= value into the session's library path, split on the
     * platform path separator, and returns the other arguments, each in double quotes and followed
     * by a space. Example on Unix: if the split yields -Xmx512m and -Djava.library.path=/a:/b, the
     * library path gains /a and /b and the result is "-Xmx512m" with a trailing space.
     */
    private String buildJvmArgs(String jvmArgs, SessionConfig session) {
        ArrayList jvmArgList = new ArrayList();
        com.common.framework.util.StringUtil.splitCommandLine(jvmArgList, jvmArgs);

        for (Iterator it = jvmArgList.iterator(); it.hasNext();) {
            String arg = (String)it.next();
            if (arg.startsWith(LIBRARY_PATH_PROP)) {
                String libraryPath = arg.substring(LIBRARY_PATH_PROP.length());
                StringTokenizer tokenizer = new StringTokenizer(libraryPath, File.pathSeparator);
                while (tokenizer.hasMoreTokens()) {
                    String pathToken = tokenizer.nextToken();
                    session.getLibraryPath().add(pathToken);
                }
                // Removing through the iterator keeps the traversal valid. A list removal here
                // would throw ConcurrentModificationException.
                it.remove();
            }
        }

        StringBuffer jvmArgString = new StringBuffer();
        for (Iterator it = jvmArgList.iterator(); it.hasNext();) {
            String arg = (String)it.next();
            jvmArgString.append('\"').append(arg).append('\"').append(' ');
        }

        return jvmArgString.toString();
    }

    /**
     * Arrays.asList is fixed-size, so it is copied into an ArrayList to give the session a list it
     * can grow. An empty array gives an empty list.
     */
    private List<String> toPathList(File[] paths) {
        String[] strings = new String[paths.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = paths[i].toString();
        }

        return new ArrayList<String>(Arrays.asList(strings));
    }

    /**
     * Compares canonical paths, so relative paths, links and ".." segments that point at the same
     * directory still match a stored JVM. Entries whose home can't be canonicalized are skipped.
     * If nothing matches, a new entry is validated, given the next id, appended to the stored list
     * and saved. Returns null if the requested dir can't be canonicalized or isn't a usable JVM.
     */
    private String findOrAddJvm(File jvmDir) {
        // see if we have a registered JVM for requestedDir
        File requestedDir;
        try {
            requestedDir = jvmDir.getCanonicalFile();
        } catch (IOException ex) {
            return null;
        }
        ConfigStore configStore = ConfigStore.getInstance();
        List<JvmInfo> jvms = configStore.getBrowserSettings().getJvms();
        for (JvmInfo info : jvms) {
            File home = null;
            try {
                home = new File(info.getHomePath()).getCanonicalFile();
            } catch (IOException ex) {
                continue;
            }

            if (requestedDir.equals(home)) {
                return info.getName();
            }
        }

        // no, so try to create a JVM entry from the home dir
        JvmInfo jvmInfo = null;
        try {
            jvmInfo = createJvm(jvmDir);
        } catch (ConfigException ex) {
            return null;
        }

        jvmInfo.setId(configStore.nextIdValue());

        jvms.add(jvmInfo);
        configStore.save();
        return jvmInfo.getName();
    }

    /**
     * A directory named jre in any case is first tried as its parent, so a JDK's embedded JRE maps
     * to the JDK home. Example: /opt/jdk/jre tries /opt/jdk and, if that is invalid, then
     * /opt/jdk/jre itself.
     */
    private JvmInfo createJvm(File jvmDir) throws ConfigException {
        JvmInfo jvmInfo = new JvmInfo();
        if (jvmDir.getName().equalsIgnoreCase("jre")) {
            jvmInfo.setHomePath(jvmDir.getParentFile().toString());
            if (checkJvm(jvmInfo).isValid()) {
                return jvmInfo;
            }
        }

        if (!jvmDir.isDirectory()) {
            throw new ConfigException(jvmDir.toString() + " cannot be found");
        }

        jvmInfo.setHomePath(jvmDir.toString());
        if (checkJvm(jvmInfo).isValid()) {
            return jvmInfo;
        }

        throw new ConfigException(jvmDir.toString() + " is not a usable JVM");
    }

    /**
     * Runs the checker synchronously with setSilent(true) and returns it so the caller can read
     * isValid.
     */
    private JvmChecker checkJvm(JvmInfo jvmInfo) {
        JvmChecker checker = new JvmChecker(jvmInfo);
        checker.setSilent(true);
        checker.run();
        return checker;
    }

    /**
     * Static accessor the anonymous Runnables use to reach the private getParentFrame.
     */
    static OwnerBase getFrameOf(IdeConnection connection) {
        return connection.getParentFrame();
    }

    /**
     * Used after a remote request is cancelled: start connects to the agent, and onMessage answers
     * an AGENT_INFO message with CANCEL. client is only set in start, so start must run before any
     * message arrives.
     */
    public static class RemoteSessionListener implements ClientListener {

        private SessionConfig session;
        private ConnectCommunication client;

        public RemoteSessionListener(SessionConfig session) {
            this.session = session;
        }

        public void onMessage(Message message) {
            if (message.getType() == MessageType.AGENT_INFO) {
                client.sendCommand(Command.CANCEL);
            }
        }

        public void start() {
            // Called before the host, port and connection options are read from the session.
            session.prepareConnection();

            client = new ConnectCommunication(session.getHost(), session.getPort(),
                    1, session.getConnectionOptions(), this);
            client.connect();
        }

    }

}
