/*
 * Starts and stops the profiled application with commands from the session configuration. launch
 * splits the start command into words and runs it from its executable's directory. stop runs the
 * stop command on a runnable handed to a progress dialog. On Windows the command is converted to
 * native form, and elsewhere its words are passed to /bin/sh. The stopping flag lets stop run only
 * once per launch, and launch clears it again.
 */
package com.zendeno.frontend;

import com.common.framework.gui.ProgressDialog;
import com.app.client.util.Platform;
import com.common.framework.util.StringUtil;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.launch.ProcessLauncher;
import com.zendeno.frontend.launch.RemoteLauncher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.oro.text.perl.Perl5Util;

public class StopCommandRunner implements RemoteLauncher {
    private Perl5Util perl = new Perl5Util();
    private SessionWindow application;
    /**
     * Set by the first stop call and cleared by launch, so repeated stop requests in one session
     * are ignored.
     */
    private boolean stopping = false;

    public StopCommandRunner(SessionWindow application) {
        this.application = application;
    }

    public Process launch(SessionConfig sessionConfig) {
        // Clearing the flag here lets the newly started session be stopped.
        stopping = false;

        String command = sessionConfig.getStartCommand();
        Process process;

        File executableDir = parseExecutableDir(command);
        List cmd = new ArrayList();
        StringUtil.splitCommandLine(cmd, command);

        process = ProcessLauncher.start(
            (String[])cmd.toArray(new String[cmd.size()]), null, executableDir, application);

        return process;
    }

    public void stop() {
        if (stopping) return;
        stopping = true;

        final String command = application.getSessionConfig().getStopCommand();
        final File executableDir = parseExecutableDir(command);

        Runnable stopRunnable = new Runnable() {
            public void run() {
                try {

                    // Waits 300 ms before the stop command starts.
                    Thread.sleep(300);

                    Process process;
                    String[] cmd;
                    if (Platform.isWindows()) {
                        cmd = new String[1];
                        cmd[0] = ProcessLauncher.toNativeCommand(command);
                    } else {
                        List commandList = new ArrayList();
                        // The first word of the command becomes the script argument to /bin/sh,
                        // and the remaining words follow it.
                        commandList.add("/bin/sh");
                        StringUtil.splitCommandLine(commandList, command);
                        cmd = (String[])commandList.toArray(new String[commandList.size()]);
                    }

                    // Without an existing directory, the command runs in the frontend's current
                    // working directory.
                    if (executableDir == null || !executableDir.exists()) {
                        process = Runtime.getRuntime().exec(cmd);
                    } else {
                        process = Runtime.getRuntime().exec(cmd, null, executableDir);
                    }
                    // Both output streams are drained so the child cannot block on a full pipe
                    // while waitFor waits.
                    ProcessLauncher.drain(process.getInputStream());
                    ProcessLauncher.drain(process.getErrorStream());
                    process.waitFor();
                } catch (IOException exc) {
                    FrontendApplication.showMessage(application.getFrame(),
                        "Could not execute the stop command. The error message is:\n"
                        + StringUtil.wrap(exc.getMessage(), 150, "\t"),
                        JOptionPane.ERROR_MESSAGE);
                } catch (InterruptedException exc) {
                }
            }
        };

        ProgressDialog dialog = new ProgressDialog(application.getFrame(),
            "Stopping application", false, "Executing stop command ...", null, true, null, stopRunnable);
        dialog.setVisible(true);
    }

    /**
     * Parses the given command and returns the directory of the executable. If the
     * command is quoted, everything between the leading quote and the next quote is
     * used. If not, everything up to the first space is used.
     *
     * @param command the command to parse
     * @return the directory, or <code>null</code> if the executable has no directory part
     */
    private File parseExecutableDir(String command) {
        String executable;
        command = command.trim();

        // A quoted leading path is taken whole. For example, "/opt/app/bin/stop.sh now" gives the
        // directory /opt/app/bin, and a bare "stop.sh" gives null.
        if (perl.match("/^\"([^\"]+)\"/", command)) {
            executable = perl.group(1);
        } else if (command.indexOf(' ') > -1) {
            executable = command.substring(0, command.indexOf(' '));
        } else {
            executable = command;
        }

        // Only File.separatorChar is checked, so a path using the other platform's separator
        // counts as having no directory.
        int pos = executable.lastIndexOf(File.separatorChar);
        if (pos > -1) {
            return new File(executable.substring(0, pos));
        } else {
            return null;
        }
    }
}
