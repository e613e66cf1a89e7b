package com.zendeno.frontend;

import com.common.framework.util.StringUtil;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.settings.ConfigException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command line that starts the application of a local session with the profiling
 * agent loaded.
 */
public class SessionFactory {

    private SessionFactory() {
    }

    /** Returns the JVM that the session runs on: its own or, if it has none, the default JVM. */
    public static JvmInfo getJvmInfo(SessionConfig session) throws ConfigException {
        JvmInfo jvm = ConfigStore.getInstance().getBrowserSettings().findVm(session.getVmId());
        if (jvm == null) {
            throw new ConfigException("No JVM has been configured. Please add a JVM in the general settings.");
        }
        return jvm;
    }

    /** Returns the JVM of the session after checking that its java executable is there. */
    public static JvmInfo createJvmInfo(SessionConfig session) throws ConfigException {
        JvmInfo jvm = getJvmInfo(session);
        if (!getJavaExecutable(jvm).isFile()) {
            throw new ConfigException("The JVM " + jvm.getName() + " has no java executable in " + jvm.getHomePath() + ".");
        }
        return jvm;
    }

    private static File getJavaExecutable(JvmInfo jvm) {
        File bin = new File(jvm.getHomePath(), "bin");
        File java = new File(bin, "java");
        return java.isFile() ? java : new File(bin, "java.exe");
    }

    /**
     * Returns the command that starts the session's application with the agent, which listens on
     * the port for the GUI; the session's library path becomes java.library.path.
     */
    public static String[] buildCommandArray(int port, SessionConfig session, JvmInfo jvm) throws ConfigException {
        if (session.getMainClass() == null || session.getMainClass().trim().length() == 0) {
            throw new ConfigException("The session has no main class.");
        }
        FrontendApplication application = FrontendApplication.getInstance();
        List<String> command = new ArrayList<String>();
        command.add(getJavaExecutable(jvm).getPath());
        command.add("-agentpath:" + new File(application.getAgentDirectory(jvm), System.mapLibraryName("zendenoti")).getPath()
                + "=port=" + port);
        command.add("-Xbootclasspath/a:" + application.getAgentJar().getPath());
        if (!session.getLibraryPath().isEmpty()) {
            command.add("-Djava.library.path=" + String.join(File.pathSeparator, session.getLibraryPath()));
        }
        StringUtil.splitCommandLine(command, session.getVmParameters());
        if (!session.getClassPath().isEmpty()) {
            command.add("-classpath");
            command.add(String.join(File.pathSeparator, session.getClassPath()));
        }
        command.add(session.getMainClass().trim());
        StringUtil.splitCommandLine(command, session.getArguments());
        return command.toArray(new String[command.size()]);
    }

    /** Returns the directory of the native agent, which the script puts on the library path. */
    public static String formatCommandLine(SessionConfig session, JvmInfo jvm) throws ConfigException {
        return FrontendApplication.getInstance().getAgentDirectory(jvm).getPath();
    }
}
