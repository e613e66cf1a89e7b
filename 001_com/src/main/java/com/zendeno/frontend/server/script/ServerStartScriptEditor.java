/*
 * Builds a profiling copy of an application server's start script inside an integration wizard,
 * with each branch keyed by the integer code from getServerType. The user picks the original
 * script in a ScriptLocator step, which a resolver may redirect. Leaving the summary step for any
 * step other than the session step sets startScriptFile, profilingScriptFile and the convenience
 * list, then writes a styled preview. Going from the session step to the summary step reads the
 * original script and edits its lines in memory through modifyScript, insertOptions and the
 * overridden findLine. It then writes the result to the profiling script and creates the session
 * from that script's command line, relying on the file fields set by the first transition.
 */
package com.zendeno.frontend.server.script;

import com.common.swing.dialogs.DialogButtons;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.ScriptLocator;
import com.zendeno.frontend.wizard.steps.websphere.ScriptPathSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;

/**
 * Server codes from getServerType drive every switch below, and modifyScript throws for any code
 * it does not list. A new server type therefore needs a case there, a name in getStartScriptName,
 * and, where relevant, cases in appendVariableWarning, insertOptions and createScriptResolver.
 */
public class ServerStartScriptEditor extends AppserverConfig {
    /**
     * These are the variable names written into the generated script. Several constants hold the
     * same string, and modifyScript picks one per server type, so it is the value, not the
     * constant, that decides what the script defines.
     */
    private static final String TOMCAT_OPTS_VARIABLE = "TOMCAT_OPTS";
    private static final String CATALINA_OPTS_VARIABLE = "CATALINA_OPTS";
    private static final String JAVA_OPTS_VARIABLE = "JAVA_OPTS";
    private static final String JAVA_OPTIONS_VARIABLE = "JAVA_OPTIONS";
    private static final String WEBLOGIC_JAVA_OPTIONS_VARIABLE = "JAVA_OPTIONS";
    private static final String JETTY_JAVA_OPTIONS_VARIABLE = "JAVA_OPTIONS";
    private static final String ZENDENO_OPTIONS_VARIABLE = "ZENDENO_OPTIONS";
    private static final String ZENDENO_OPTIONS_DYNAMO_VARIABLE = "ZENDENO_OPTIONS";
    private static final String ZENDENO_OPTIONS_SECONDARY_VARIABLE = "ZENDENO_OPTIONS";
    private static final String ZENDENO_OPTIONS_ALT_VARIABLE = "ZENDENO_OPTIONS";

    private static final String JAVA_OPTIONS_JONAS_VARIABLE = "JAVA_OPTIONS";
    private static final String JAVA_OPTS_SCRIPT_VARIABLE = "JAVA_OPTS";
    private static final String ZENDENO_OPTS_VARIABLE = "ZENDENO_OPTS";
    private static final String JVM_OPTS_VARIABLE = "JVMOPTS";
    private static final String JAVA_EXECUTABLE_ARGS_VARIABLE = "JAVA_EXECUTABLE_ARGS";

    private static final String JAVA_OPTS_VARIABLE_ALT = "JAVA_OPTS";

    /**
     * Created in initialize; it is also the page the wizard returns to when editing the script
     * fails.
     */
    private ScriptLocator scriptLocator;
    /**
     * The original script the user selected; this class only reads it.
     */
    private File startScriptFile;
    /**
     * The derived copy that receives the edited lines and whose path starts the session.
     */
    private File profilingScriptFile;
    /**
     * Appended after the quoted script path in the session command. modifyScript sets " start -fg"
     * for type 35 and " run" for types 58 and 66; no other path changes it.
     */
    private String extraArgs = "";
    /**
     * Filled only by prepareScripts for type 3, with the run_with_* scripts that exist; null means
     * there is nothing to preview or rewrite.
     */
    private List<File> convenienceScripts;
    /**
     * First set to "<server> on <platform>" for the preview note and for session creation, then
     * replaced by the name of the created session.
     */
    private String statusText;

    public ServerStartScriptEditor(String name) {
        super(name);
    }

    public ServerStartScriptEditor(String type, String version, String name) {
        super(type, version, name);
    }

    public void initialize(IntegrationWizard wizard) {
        super.initialize(wizard);

        // The locator shows the expected name from getStartScriptName; the resolver is null for
        // types that have none.
        scriptLocator = new ScriptLocator(wizard, this, getStartScriptName());
        scriptLocator.setResolver(createScriptResolver());

        // The two branches in onStateChanged key on the summaryStep and sessionStep names, so both
        // steps are listed here.
        steps = new WizardStep[] {
                environmentPage,
                scriptLocator,
                hostStep,
                portStep,
                modeSelector,
                summaryStep,
                sessionStep,
        };
    }

    public boolean onStateChanged(String currentState, String nextState) {
        // Any move from the summary step that does not go to the session step recomputes the paths
        // and rebuilds the preview, so the preview reflects the current script selection.
        if (currentState.equals(summaryStep.getName()) && !nextState.equals(sessionStep.getName())) {
            statusText = getServerName() + " on " + getPlatformName();
            prepareScripts();
            showPreview();
        } else if (currentState.equals(sessionStep.getName()) && nextState.equals(summaryStep.getName())) {
            // The line list is edited in place. A null from readLines, or false from modifyScript
            // (missing anchor, failed replacement, declined fallback), clears the selection, shows
            // the locator page and returns false without calling the superclass.
            LinkedList lines = readLines(startScriptFile);
            if (lines == null || !modifyScript(lines)) {
                scriptLocator.clearSelection();
                wizard.showPage(scriptLocator.getName());
                return false;
            }
            // Runs only after a successful edit. The session command is built after modifyScript
            // because that call sets extraArgs, which scriptCommandLine appends.
            writeLines(lines, profilingScriptFile);
            makeExecutable(profilingScriptFile);
            updateConvenienceScripts();
            SessionConfig session = createSession(statusText, scriptCommandLine(),
                    getExtraStartArgs());
            statusText = session.getName();
            sessionStep.setSession(session);
        }
        return super.onStateChanged(currentState, nextState);
    }

    private String scriptCommandLine() {
        // Example: a profiling script at /srv/j/x.sh with type 35 gives "/srv/j/x.sh" start -fg;
        // the quotes keep a path containing spaces as one argument.
        return '"' + profilingScriptFile.getPath() + '"' + extraArgs;
    }

    private String getExtraStartArgs() {
        // The switch has only a default branch, so every server type gets null.
        switch (getServerType()) {
            default:
                return null;
        }
    }

    /**
     * Returns the name shown to the user, which is not always an exact file name; some values hold
     * placeholders or hints such as "(in the bin directory of a domain)". Example: type 5 gives
     * "startWeblogic.cmd" on Windows and "startWeblogic.sh" elsewhere, while unlisted types give
     * null.
     */
    public String getStartScriptName() {
        boolean isWindows = platform.isWindows();
        switch (getServerType()) {
            case 1:
            case 2:
            case 29:
            case 60:
                return "startup." + (isWindows ? "bat" : "sh");
            case 3:
            case 4:
            case 28:
            case 65:
                return "run." + (isWindows ? "bat" : "sh");
            case 5:
                return "startWeblogic." + (isWindows ? "cmd" : "sh");
            case 6:
            case 7:
            case 8:
            case 31:
            case 47:
            case 50:
            case 51:
            case 52:
            case 53:
                return "start[..]." + (isWindows ? "cmd" : "sh");
            case 15:
            case 23:
                return "startDynamo" + (isWindows ? ".bat" : "");
            case 20:
                return "jetty." + (isWindows ? "bat" : "sh");
            case 35:
                return "jonas" + (isWindows ? ".bat" : "");
            case 36:
            case 37:
                return "runserver" + (isWindows ? ".bat" : ".sh");
            case 44:
                return "[application name]" + (isWindows ? ".CMD" : "") + " inside the WOA package directory";
            case 54:
            case 59:
            case 64:
                return "start[..]." + (isWindows ? "cmd" : "sh") + " (in the bin directory of a domain)";
            case 58:
            case 66:
                return "geronimo" + (isWindows ? ".bat" : ".sh");
            default:
                return null;
        }
    }

    private ScriptPathSupport.PathResolver createScriptResolver() {
        // Only types 54, 59 and 64 get a resolver; every other type returns null.
        switch (getServerType()) {
            case 54:
            case 59:
            case 64:
                return new ScriptPathSupport.PathResolver() {
                    public File resolve(File name) {
                        // Example: selecting /d/startX.sh looks for /d/bin/startX.sh. If that file
                        // exists the user is asked to switch: confirming returns the bin file and
                        // declining returns null. If it does not exist, the selected file is
                        // returned unchanged.
                        File binScript = new File(name.getParentFile(), "bin" + File.separator + name.getName());
                        if (binScript.exists()) {
                            if (FrontendApplication.showConfirmation(wizard, "<html>The actual start script in the <b>bin</b> directory of a domain has to be selected.<br><br>Do you want to use that file instead?",
                                    DialogButtons.CONFIRM, DialogButtons.CONFIRM, JOptionPane.QUESTION_MESSAGE) == DialogButtons.CONFIRM) {
                                return binScript;
                            } else {
                                return null;
                            }
                        } else {
                            return name;
                        }
                    }
                };
            default:
                return null;
        }
    }

    private void prepareScripts() {
        // Both paths are recomputed on every preview, so a new selection in the locator replaces
        // the earlier one.
        startScriptFile = scriptLocator.getFile();
        profilingScriptFile = toProfilingScript(startScriptFile);
        // Only type 3 collects convenience scripts; for other types the list is not assigned here.
        if (getServerType() == 3) {
            String scriptSuffix = platform.isWindows() ? ".bat" : ".sh";
            // The run_with_* scripts are looked up in the profiling script's directory with the
            // platform's script suffix, and each one is kept only if it already exists.
            File configDir = profilingScriptFile.getParentFile();
            File tomcatScript = new File(configDir, "run_with_tomcat" + scriptSuffix);
            File catalinaScript = new File(configDir, "run_with_catalina" + scriptSuffix);
            File jettyScript = new File(configDir, "run_with_jetty" + scriptSuffix);

            convenienceScripts = new ArrayList<File>();
            if (tomcatScript.exists()) {
                convenienceScripts.add(tomcatScript);
            }
            if (catalinaScript.exists()) {
                convenienceScripts.add(catalinaScript);
            }
            if (jettyScript.exists()) {
                convenienceScripts.add(jettyScript);
            }
        }
    }

    private void showPreview() {
        // A fresh document is built each time, and the sections are appended in a fixed order
        // before it is passed to summaryStep.writeTo.
        DefaultStyledDocument previewDocument = new DefaultStyledDocument();
        writeHeader(previewDocument);
        appendText(previewDocument, "\nStart script: ", DocumentStyles.PLAIN);
        appendText(previewDocument, startScriptFile.toString(), DocumentStyles.BOLD);
        appendText(previewDocument, "\n\nA start script to be used for profiling will be created in the same directory. "
                + "The name of this script will be ", DocumentStyles.PLAIN);
        appendText(previewDocument, profilingScriptFile.getName(), DocumentStyles.BOLD);
        appendVariableWarning(previewDocument);
        appendText(previewDocument, "\n\nAttention: ", DocumentStyles.BOLD);
        appendText(previewDocument, "If necessary, please remove debugging arguments "
                + "and any -XX arguments from the java invocation in the profiling start script.",
                DocumentStyles.PLAIN);
        appendConvenienceScripts(previewDocument);
        appendSessionNote(previewDocument, statusText, true);
        summaryStep.writeTo(previewDocument);
    }

    private void appendVariableWarning(DefaultStyledDocument previewDocument) {
        // Only three groups warn: 1, 29 and 60 name CATALINA_OPTS, 2 names TOMCAT_OPTS, and 4, 28
        // and 65 name JAVA_OPTS. Any other type leaves variable null and appends nothing.
        String variable = null;
        switch (getServerType()) {
            case 1:
            case 29:
            case 60:
                variable = CATALINA_OPTS_VARIABLE;
                break;
            case 2:
                variable = TOMCAT_OPTS_VARIABLE;
                break;
            case 4:
            case 28:
            case 65:
                variable = JAVA_OPTS_VARIABLE;
                break;
            default:
                break;
        }
        if (variable != null) {
            appendText(previewDocument, "\n\nAttention: ", DocumentStyles.BOLD);
            appendText(previewDocument, "If you have modified the variable ", DocumentStyles.PLAIN);
            appendText(previewDocument, variable, DocumentStyles.BOLD);
            appendText(previewDocument, ", please make sure that it does not collide "
                    + "with ZendeNo's modifications which are clearly indicated in the generated script.",
                    DocumentStyles.PLAIN);
        }
    }

    private void appendConvenienceScripts(DefaultStyledDocument previewDocument) {
        // Example: two scripts produce "The corresponding convenience scripts a, b will be
        // generated." with the profiling names in bold. A single script drops the plural and the
        // comma, and a null or empty list adds nothing.
        if (convenienceScripts != null && convenienceScripts.size() > 0) {
            appendText(previewDocument, "\n\nThe corresponding convenience script"
                    + (convenienceScripts.size() > 1 ? "s " : " "), DocumentStyles.PLAIN);
            int i = 0;
            for (File scriptFile : convenienceScripts) {
                if (i > 0) {
                    appendText(previewDocument, ", ", DocumentStyles.PLAIN);
                }
                appendText(previewDocument, toProfilingScript(scriptFile).getName(), DocumentStyles.BOLD);
                i++;
            }
            appendText(previewDocument, " will be generated.", DocumentStyles.PLAIN);
        }
    }

    /**
     * Modify the script and call {@link #insertOptions} for appropriate lines.
     * This method is called with the start script lines in the wizard.
     *
     * @param scriptLines the lines of the script file
     * @return true to continue, false to return to the script selection step
     */
    private boolean modifyScript(List<String> scriptLines) {
        boolean isWindows = platform.isWindows();
        // An empty script only triggers a message; processing continues, and the anchor search
        // below then fails or falls back through findLine.
        if (isEmpty(scriptLines)) {
            FrontendApplication.showMessage(wizard, "The file " + startScriptFile.toString() + " is empty.", 0);
        }
        // Each case anchors a variable definition with insertOptions, and most cases also rewrite
        // the launch line with replaceFirst or replaceLines. Any failed step returns false so the
        // wizard goes back to script selection.
        switch (getServerType()) {
            case 1:
            case 29:
            case 60:
                // On Windows the definition goes after the :doneSetArgs label; on Unix onSameLine
                // places it directly above the first "exec " line. The start command is then
                // switched to run.
                if (!insertOptions(scriptLines, CATALINA_OPTS_VARIABLE, isWindows ? ":doneSetArgs" : "exec ", !isWindows)) {
                    return false;
                }
                if (isWindows) {
                    replaceLines(scriptLines, "call (.*) start", "call $1 run", false);
                } else {
                    replaceLines(scriptLines, "exec (.*) start", "exec $1 run", false);
                }
                return true;
            case 2:
                if (!insertOptions(scriptLines, TOMCAT_OPTS_VARIABLE, isWindows ? ":start" : "BASEDIR=", false)) {
                    return false;
                }
                if (isWindows) {
                    replaceLines(scriptLines, "call (.*) start", "call $1 run", false);
                } else {
                    replaceLines(scriptLines, "BASEDIR(.*) start", "BASEDIR$1 run", false);
                }
                return true;
            case 3:
                // The definition follows the JAXP line, and the java call is then rewritten to
                // expand JAVA_OPTS. On Unix the HOTSPOT= line is commented out only after that
                // rewrite succeeds.
                if (!insertOptions(scriptLines, JAVA_OPTS_VARIABLE, isWindows ? "set JAXP" : "JAXP=\"", false)) {
                    return false;
                }
                if (isWindows) {
                    if (!replaceFirst(scriptLines, "^java %JAXP%", "java %JAVA_OPTS% %JAXP%", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                } else {
                    if (!replaceFirst(scriptLines, "^java \\$HOTSPOT", "java \\$JAVA_OPTS \\$HOTSPOT", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                    commentOutLine(scriptLines, "HOTSPOT=", true);
                }
                return true;
            case 4:
            case 28:
            case 65:
                return insertOptions(scriptLines, JAVA_OPTS_VARIABLE, isWindows ? "set JAVA_OPTS=" : "JAVA_OPTS=", false);
            case 5:
                // On Unix only the definition is inserted, after "  # Java 2". Windows also needs
                // the java call rewritten to expand %JAVA_OPTIONS%.
                if (!insertOptions(scriptLines, WEBLOGIC_JAVA_OPTIONS_VARIABLE, isWindows ? ":runWebLogicJava" : "  # Java 2", false)) {
                    return false;
                }
                if (isWindows) {
                    if (!replaceFirst(scriptLines, "^%JAVA_HOME%\\\\bin\\\\java ",
                            "%JAVA_HOME%\\\\bin\\\\java %JAVA_OPTIONS% ", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                }
                return true;
            case 6:
                if (!insertOptions(scriptLines, JAVA_OPTIONS_VARIABLE, isWindows ? ":runWebLogic" : "  java $JAVA_OPTIONS", !isWindows)) {
                    return false;
                }
                if (isWindows) {
                    if (!replaceFirst(scriptLines, "^\"?%JAVA_HOME%\\\\bin\\\\java\"? -hotspot",
                            "\"%JAVA_HOME%\\\\bin\\\\java\" %JAVA_OPTIONS% ", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                }
                // Every remaining -hotspot is stripped on both platforms, after the Windows java
                // line has already been rewritten without it.
                replaceLines(scriptLines, "-hotspot", "", true);
                return true;
            case 7:
                if (!insertOptions(scriptLines, JAVA_OPTIONS_VARIABLE, isWindows ? ":runWebLogic" : "$JAVACMD $JAVA_OPTIONS", !isWindows)) {
                    return false;
                }
                if (isWindows) {
                    if (!replaceFirst(scriptLines, "^\"?%JAVA_HOME%\\\\bin\\\\java\"? -hotspot",
                            "\"%JAVA_HOME%\\\\bin\\\\java\" %JAVA_OPTIONS% ", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                }
                replaceLines(scriptLines, "-hotspot", "", true);
                return true;
            case 8:
                if (isWindows) {
                    // On Windows the script's own JAVA_VM assignment is commented out, and the
                    // definition is placed directly above the first "call " line. On Unix it goes
                    // after JAVA_VM=.
                    commentOutLine(scriptLines, "set JAVA_VM=", true);
                }
                if (!insertOptions(scriptLines, JAVA_OPTIONS_VARIABLE, isWindows ? "call " : "JAVA_VM=", isWindows)) {
                    return false;
                }
                replaceLines(scriptLines, "-hotspot", "", true);
                return true;
            case 15: {
                boolean replaced;
                if (isWindows) {
                    // The launch line is edited before the definition is inserted. If the exact
                    // argument sequence is absent, the script is rejected with nothing inserted.
                    replaced = replaceFirst(scriptLines, "%JAVA_VM% %JAVA_ARGS% %DYN_EXTRA_ARGS%",
                            "%JAVA_VM% %ZENDENO_OPTIONS% %JAVA_ARGS% %DYN_EXTRA_ARGS%", false);
                } else {
                    replaced = replaceFirst(scriptLines, "\\${JAVA_VM} \\${JAVA_ARGS} \\${DYN_EXTRA_ARGS}",
                            "\\${JAVA_VM} \\${ZENDENO_OPTIONS} \\${JAVA_ARGS} \\${DYN_EXTRA_ARGS}", false);
                }
                if (!replaced) {
                    reportFailure(startScriptFile);
                    return false;
                }
                return insertOptions(scriptLines, ZENDENO_OPTIONS_DYNAMO_VARIABLE, isWindows ? ":firststart" : "STATUS=", false);
            }
            case 20:
                if (isWindows) {
                    // On Windows, replaceLines puts %JAVA_OPTIONS% before -cp %CP%. On Unix only
                    // the definition is added, after the JAVA_OPTIONS= anchor.
                    if (!replaceLines(scriptLines, "-cp %CP%", "%" + JETTY_JAVA_OPTIONS_VARIABLE + "% -cp %CP%", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                }
                return insertOptions(scriptLines, JETTY_JAVA_OPTIONS_VARIABLE, isWindows ? ":jetty_port_set" : JETTY_JAVA_OPTIONS_VARIABLE + "=", false);
            case 23: {
                boolean replaced;
                if (isWindows) {
                    replaced = replaceFirst(scriptLines, "%JAVA_VM% %JAVA_ARGS% %SECURITY_ARGS% %DYN_EXTRA_ARGS%",
                            "%JAVA_VM% %ZENDENO_OPTIONS% %JAVA_ARGS% %SECURITY_ARGS% %DYN_EXTRA_ARGS%", false);
                } else {
                    replaced = replaceFirst(scriptLines, "\\${JAVA_VM} \\${JAVA_ARGS} \\${SECURITY_ARGS} \\${DYN_EXTRA_ARGS}",
                            "\\${JAVA_VM} \\${ZENDENO_OPTIONS} \\${JAVA_ARGS} \\${SECURITY_ARGS} \\${DYN_EXTRA_ARGS}",
                            false);
                }
                if (!replaced) {
                    reportFailure(startScriptFile);
                    return false;
                }
                return insertOptions(scriptLines, ZENDENO_OPTIONS_SECONDARY_VARIABLE, isWindows ? ":firststart" : "STATUS=", false);
            }
            // The three replacements quote the java path so that both the insert anchor and the
            // final pattern match. For example, %JAVA_HOME%\bin\java %JAVA_VM% becomes
            // "%JAVA_HOME%\bin\java" %JAVA_VM%, and then "%JAVA_HOME%\bin\java"
            // %ZENDENO_OPTIONS% %JAVA_VM%.
            case 31: {
                applySunVendor(scriptLines);
                replaceFirst(scriptLines, "^%JAVA_HOME%\\\\bin\\\\java", "\"%JAVA_HOME%\\\\bin\\\\java\"", true);
                replaceFirst(scriptLines, "^\\$JAVA_HOME\\/bin\\/java", "\"\\$JAVA_HOME\\/bin\\/java\"", true);
                replaceFirst(scriptLines, "^\\${JAVA_HOME}\\/bin\\/java", "\"\\$JAVA_HOME\\/bin\\/java\"", true);
                // With onSameLine true, the definition block lands directly above the quoted java
                // line produced by the replacements above.
                if (!insertOptions(scriptLines, ZENDENO_OPTIONS_VARIABLE, isWindows ? "\"%JAVA_HOME%\\bin\\java\"" : "\"$JAVA_HOME/bin/java\"", true)) {
                    return false;
                }
                boolean success;
                if (isWindows) {
                    // The anchored line is then rewritten to pass the options before JAVA_VM,
                    // which insertOptions empties for this type.
                    success = replaceFirst(scriptLines, "\"%JAVA_HOME%\\\\bin\\\\java\" %JAVA_VM%",
                            "\"%JAVA_HOME%\\\\bin\\\\java\" %ZENDENO_OPTIONS% %JAVA_VM%", false);
                } else {
                    success = replaceFirst(scriptLines, "\"\\$JAVA_HOME\\/bin\\/java\" \\${JAVA_VM}",
                            "\"\\$JAVA_HOME\\/bin\\/java\" \\${ZENDENO_OPTIONS} \\${JAVA_VM}", false);
                }
                if (!success) {
                    reportFailure(startScriptFile);
                    return false;
                }
                return true;
            }
            case 35:
                // Assigned whether or not the insert succeeds; scriptCommandLine later appends it
                // after the quoted script path.
                extraArgs = " start -fg";
                return insertOptions(scriptLines, JAVA_OPTS_SCRIPT_VARIABLE, isWindows ? "setlocal" : "CLASSPATH=", false);
            case 36:
                if (isWindows) {
                    // The first java call gets the options variable right after the executable.
                    // insertOptions then places the definition above the line found by the same
                    // anchor.
                    if (!replaceFirst(scriptLines, "java\\.exe", "java.exe %" + ZENDENO_OPTS_VARIABLE + "%", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                } else {
                    if (!replaceFirst(scriptLines, "java", "java \\${" + ZENDENO_OPTS_VARIABLE + "}", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                }
                return insertOptions(scriptLines, ZENDENO_OPTS_VARIABLE, isWindows ? "java.exe" : "java", true);
            case 37:
                if (isWindows) {
                    if (!replaceFirst(scriptLines, "java\\s+-server", "java -server %" + ZENDENO_OPTS_VARIABLE + "%", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                } else {
                    if (!replaceFirst(scriptLines, "java\\s+-server", "java -server \\${" + ZENDENO_OPTS_VARIABLE + "}", false)) {
                        reportFailure(startScriptFile);
                        return false;
                    }
                }
                return insertOptions(scriptLines, ZENDENO_OPTS_VARIABLE, isWindows ? "java -server" : "java -server", true);
            case 44:
                // Windows and Unix use different variable names, JVMOPTS and JAVA_EXECUTABLE_ARGS,
                // each defined directly above the line that echoes the java executable.
                return insertOptions(scriptLines, isWindows ? JVM_OPTS_VARIABLE : JAVA_EXECUTABLE_ARGS_VARIABLE,
                        isWindows ? "echo %JAVAEXE%" : "echo ${JAVA_EXECUTABLE}", true);
            case 47:
            case 54:
            case 59:
            case 64: {
                // Vendor handling runs first, so its block sits right after the SETLOCAL or
                // #!/bin/sh line, independent of the START WEBLOGIC anchor used next.
                applySunVendor(scriptLines);
                if (!insertOptions(scriptLines, ZENDENO_OPTIONS_ALT_VARIABLE, isWindows ? "@REM START WEBLOGIC" : "# START WEBLOGIC", false)) {
                    return false;
                }
                boolean success;
                if (isWindows) {
                    success = replaceFirst(scriptLines, "%JAVA_HOME%\\\\bin\\\\java %JAVA_VM%",
                            "%JAVA_HOME%\\\\bin\\\\java %ZENDENO_OPTIONS% %JAVA_VM%", true);
                } else {
                    success = replaceFirst(scriptLines, "\\${JAVA_HOME}\\/bin\\/java \\${JAVA_VM}",
                            "\\${JAVA_HOME}\\/bin\\/java \\${ZENDENO_OPTIONS} \\${JAVA_VM}", true);
                }
                if (!success) {
                    reportFailure(startScriptFile);
                    return false;
                }
                return true;
            }
            case 50:
            case 51:
            case 52:
            case 53:
                applySunVendor(scriptLines);
                return insertOptions(scriptLines, JAVA_OPTIONS_VARIABLE, isWindows ? "@REM START WEBLOGIC" : "# START WEBLOGIC", false);
            case 58:
            case 66:
                extraArgs = " run";
                // On Unix, onSameLine places the definition above the debug test; the session
                // command gets " run" appended.
                return insertOptions(scriptLines, JAVA_OPTS_VARIABLE_ALT, isWindows ? ":doneSetArgs" : "if [ \"$1\" = \"debug\" ] ; then", !isWindows);
            default:
                throw new RuntimeException("Unknown application server " + getServerType());
        }
    }

    private void applySunVendor(List<String> scriptLines) {
        if (getSession().getJvmInfo().getVendor().startsWith("Sun")) {
            boolean isWindows = platform.isWindows();
            // This uses the overridden findLine, so a missing SETLOCAL or #!/bin/sh line also
            // triggers the fallback question. The result stays -1 only when that question is
            // declined or the script is empty, and then nothing changes.
            int pos = findLine(scriptLines, isWindows ? "SETLOCAL" : "#!/bin/sh");
            if (pos == -1) {
                return;
            }
            // The existing JAVA_VENDOR assignment is commented out before inserting, so the new
            // JAVA_VENDOR=Sun line is left untouched.
            commentOutLine(scriptLines, isWindows ? "SET JAVA_VENDOR=" : "JAVA_VENDOR=", false);
            // All three inserts use index pos + 1, so each lands above the previous one. The
            // finished block reads: anchor, footer lines, vendor line, header lines.
            scriptLines.addAll(pos + 1, headerLines(null));
            if (isWindows) {
                scriptLines.add(pos + 1, "SET JAVA_VENDOR=Sun");
            } else {
                scriptLines.add(pos + 1, "JAVA_VENDOR=Sun");
            }
            scriptLines.addAll(pos + 1, footerLines(null));
        }
    }

    /**
     * Find the script line using the anchor and insert the definition of the given variable there.
     *
     * @param scriptLines the lines of the script file
     * @param variable the name of the variable
     * @param pattern the anchor string in the script
     * @param onSameLine true to insert the options at the anchor line instead of after it
     * @return true to continue processing, false if no insertion position was found
     */
    private boolean insertOptions(List<String> scriptLines, String variable, String pattern, boolean onSameLine) {
        // This goes through the overridden findLine, which may ask the user for a fallback
        // position.
        int pos = findLine(scriptLines, pattern);
        if (pos == -1) {
            return false;
        }
        // Example: an anchor at index 4 with onSameLine false gives pos 5, just below the anchor.
        // With onSameLine true, the block goes in at 4 and pushes the anchor line down.
        if (!onSameLine) {
            pos++;
        }
        // Every later insert also uses pos and goes above the earlier ones, so the footer lines
        // end up first in the block and the header lines last.
        scriptLines.addAll(pos, headerLines(null));
        insertVariable(scriptLines, pos, variable);
        switch (getServerType()) {
            case 31:
            case 47:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 59:
            case 64: {
                // JAVA_VM is set to empty, and exported on Unix, so a later JAVA_VM expansion is
                // empty unless the script assigns it again.
                List<String> otherLines = new ArrayList<String>();
                if (platform.isWindows()) {
                    otherLines.add("set JAVA_VM=");
                } else {
                    otherLines.add("JAVA_VM=");
                    otherLines.add("export JAVA_VM");
                }
                scriptLines.addAll(pos, otherLines);
                break;
            }
            default:
                break;
        }
        scriptLines.addAll(pos, footerLines(null));
        return true;
    }

    /**
     * If the anchor is not found, asks the user whether the first non-comment line should be used instead.
     */
    protected int findLine(List list, String pattern) {
        // The user is asked only when the anchor is missing; a dialog result of 0 accepts the
        // fallback.
        int pos = super.findLine(list, pattern);
        if (pos == -1 && FrontendApplication.showQuestion(wizard,
                "The file " + startScriptFile.toString() + " does not seem to be\n"
                        + "a " + getServerName() + " start script.\n"
                        + "Should a fallback modification be attempted?",
                DialogButtons.OK_CANCEL, 2) == 0) {
            String commentPrefix = platform.getCommentPrefix();
            // This picks the first line that neither starts with the platform comment prefix nor
            // is blank. Example: with prefix "#", the lines "#!/bin/sh", "# setup", "" and "X=1"
            // give 3, since previousIndex after next() is the index of the line just read.
            ListIterator it = list.listIterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                if (!line.startsWith(commentPrefix) && line.trim().length() > 0) {
                    pos = it.previousIndex();
                    break;
                }
            }
            // If every line is a comment or blank, the last index is used. An empty list yields
            // -1, which callers treat as not found.
            if (pos == -1) {
                pos = list.size() - 1;
            }
            return pos;
        }
        return pos;
    }

    protected void updateConvenienceScripts() {
        // This is null unless prepareScripts ran for type 3.
        if (convenienceScripts == null) {
            return;
        }
        for (File scriptFile : convenienceScripts) {
            // Only type 3 rewrites its scripts; for other types the loop does nothing.
            switch (getServerType()) {
                case 3:
                    File profilingScript = toProfilingScript(scriptFile);
                    LinkedList lines = readLines(scriptFile);
                    if (lines == null) {
                        continue;
                    }
                    // Each convenience script is rewritten to name the profiling script instead of
                    // the original. A script that cannot be read, or that contains no such
                    // reference, is skipped, and no copy is written for it.
                    if (!replaceLines(lines, startScriptFile.getName(), profilingScriptFile.getName(), false)) {
                        continue;
                    }
                    writeLines(lines, profilingScript);
                    makeExecutable(profilingScript);
                    break;
            }
        }
    }
}
