package com.zendeno.frontend.launch;

import com.zendeno.frontend.SessionWindow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the processes of a session. A started process belongs to its session window, which
 * destroys it when the window closes; its output is read and dropped so that it never blocks on a
 * full pipe.
 */
public class ProcessLauncher {

    private ProcessLauncher() {
    }

    /**
     * @param env the environment as name=value entries, or null for the GUI's environment
     * @param dir the working directory, or null for the GUI's
     * @return the process, or null if it could not be started
     */
    public static Process start(String[] cmd, String[] env, File dir, SessionWindow window) {
        Process process;
        try {
            process = Runtime.getRuntime().exec(cmd, env, dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        drain(process.getInputStream());
        drain(process.getErrorStream());
        window.setExternalProcess(process);
        return process;
    }

    /**
     * The command line as the native shell reads it, with the platform's path separators.
     */
    public static String toNativeCommand(String command) {
        return command.replace('/', File.separatorChar);
    }

    public static void drain(final InputStream in) {
        Thread thread = new Thread("_zendeno_ProcessOutput") {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    while (in.read(buffer) != -1) {
                        // The output is not shown.
                    }
                } catch (IOException e) {
                    // The process has ended.
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // Nothing more to release.
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
