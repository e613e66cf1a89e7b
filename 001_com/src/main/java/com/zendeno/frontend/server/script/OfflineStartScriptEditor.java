package com.zendeno.frontend.server.script;

import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.OfflineProfilingPage;

import javax.swing.text.DefaultStyledDocument;

/**
 * Offline variant of the local script session. It has no startup mode page, so modeSelector is
 * cleared before the steps are built.
 */
public class OfflineStartScriptEditor extends LocalScriptSessionPage {
    private OfflineProfilingPage offlineConfigPanel;

    public OfflineStartScriptEditor(String name) {
        super(name);
    }

    public void initialize(IntegrationWizard wizard) {
        super.initialize(wizard);

        offlineConfigPanel = new OfflineProfilingPage(wizard);
        modeSelector = null;

        steps = new WizardStep[] {
                sessionSelector,
                offlineConfigPanel,
                outputDirChooser,
                summaryStep,
                sessionStep,
        };
    }

    /**
     * Only the first agent argument is changed: its port option becomes the offline options. For
     * example, -agentlib:x=port=8849 becomes -agentlib:x=offline,id=<session id>,config=<config file>.
     * If no agent argument is found, the command is left unchanged.
     */
    protected void postProcessCommand(String[] command) {
        for (int i = 0; i < command.length; i++) {
            if (command[i].startsWith("-Xrunjprofiler") || command[i].startsWith("-agent")) {
                command[i] = command[i].replaceFirst("port=\\d+", "offline") + ",id=" + localSession.getId() + ",config="
                        + ConfigStore.getInstance().getConfigFile();
                return;
            }
        }
    }

    protected void appendSummary(DefaultStyledDocument previewDocument) {
        appendText(previewDocument, "\n\nFor offline profiling, a start script named ", DocumentStyles.PLAIN);
        appendText(previewDocument, scriptFile.getName(), DocumentStyles.BOLD);
        appendText(previewDocument, " will be created in the output directory."
                + " Use this start script to start offline profiling.", DocumentStyles.PLAIN);
    }

    protected String getProductName() {
        return "local to offline";
    }

    protected String getScriptPrefix() {
        return "start_session_offline_";
    }

    protected SessionConfig createSession() {
        return null;
    }
}
