/*
 * Lets a server integration wizard add profiling to a server whose JVM settings live in an XML
 * configuration file. Leaving the summary step for any step other than the session step records
 * the chosen file, its output file and a session title. Moving from the session step to the
 * summary step parses the file with JDOM and asks the subclass for the Java element. It then
 * replaces or inserts a profiler element at the index the subclass picks and writes the document
 * to the output file. If any of this fails, the backup is restored and the wizard stays where it
 * is; subclasses supply every element name and the placement.
 */
package com.zendeno.frontend.server.script;

import com.common.framework.util.StringUtil;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Base of the integrations whose server keeps its JVM settings in an XML config file. A profiler
 * element with the VM options is put into the element with the Java settings.
 */
public abstract class XmlSessionBase extends ConfigFileModel
{
    /**
     * The config file chooser offers only files with the xml extension.
     */
    private static final String[] xmlFileTypes = new String[] {"xml"};

    /**
     * Root of the document last parsed by updateConfigFile; it is assigned just before
     * getJavaElement is called, so that method can search from it.
     */
    protected Element rootElement;

    public XmlSessionBase(String name, String version, String iconName)
    {
        super(name, version, iconName);
    }

    /**
     * The element that receives the profiler element; returning null makes updateConfigFile fail.
     */
    protected abstract Element getJavaElement();

    protected abstract String getJavaElementName();

    protected abstract String getProfilerElementName();

    /**
     * Name of each child element of the profiler element that holds one VM option.
     */
    protected abstract String getJvmOptionsElementName();

    /**
     * Used as the name of the profiler element's attribute that holds the library path.
     */
    protected abstract String getNativeLibPathElementName();

    protected abstract boolean usesNativeLibs();

    protected abstract boolean usesClasspath();

    /**
     * The quoted command of the server script with the given prefix, such as "start", or null.
     */
    protected abstract String getServerCommand(String prefix);

    /**
     * Where the profiler element goes among the children of the Java element.
     */
    protected abstract int findInsertIndex(List children);

    public String[] getConfigFileTypes()
    {
        return xmlFileTypes;
    }

    public void initialize(IntegrationWizard wizard)
    {
        super.initialize(wizard);
        // The wizard's pages in the order they are shown; this replaces the steps set up by the
        // superclass.
        steps = new WizardStep[] {environmentPage, configFileStep, hostStep, portStep, modeSelector, summaryStep, sessionStep};
    }

    public boolean onStateChanged(String from, String to)
    {
        if (from.equals(summaryStep.getName()) && !to.equals(sessionStep.getName())) {
            configFile = configFileStep.getFile();
            outputFile = outputFileFor(configFile);
            sessionTitle = getSessionLabel() + " on " + getHostName();
            refreshSession();
        }
        else if (from.equals(sessionStep.getName()) && to.equals(summaryStep.getName())) {
            loadFields();
            // On a failed update the backup of the config file is restored and false is returned
            // without calling the superclass handler.
            if (!updateConfigFile()) {
                restoreBackup(configFile);
                showError();
                return false;
            }
            // A local session gets the server's start command as its launch command; a remote one
            // gets null.
            SessionConfig session = createSession(sessionTitle, isRemote() ? null : getServerCommand("start"), null);
            // Later steps use the name of the created session as the title.
            sessionTitle = session.getName();
            sessionStep.setSession(session);
        }
        return super.onStateChanged(from, to);
    }

    /**
     * Replaces the profiler element of the Java element, or adds one, and writes the file.
     */
    private boolean updateConfigFile()
    {
        Document document;
        try {
            // A parse error and an I/O error both end the update with false before anything is
            // written.
            document = new SAXBuilder().build(configFile);
        }
        catch (JDOMException e) {
            return false;
        }
        catch (IOException e) {
            return false;
        }
        rootElement = document.getRootElement();
        Element javaElement = getJavaElement();
        if (javaElement == null) {
            return false;
        }
        List children = javaElement.getChildren();
        // The index may equal the number of children, which appends the profiler element at the
        // end.
        int index = findInsertIndex(children);
        // Only the child at the insert index is checked; if it is already a profiler element it is
        // dropped, so running the wizard again replaces it. Example: children [a, profiler, b]
        // with index 1 become [a, new profiler, b].
        if (index < children.size() && ((Element) children.get(index)).getName().equals(getProfilerElementName())) {
            children.remove(index);
        }
        // The children list of a JDOM element is live, so this insertion changes the parsed
        // document itself.
        children.add(index, createProfilerElement());
        try {
            // The document goes to outputFile, not back to configFile; the stream is closed in
            // finally even if output throws.
            OutputStream out = new FileOutputStream(outputFile);
            try {
                new XMLOutputter().output(document, out);
            }
            finally {
                out.close();
            }
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the profiler element: name and enabled attributes, the class path and library path
     * attributes when the subclass asks for them, then one option element per entry that
     * splitCommandLine produces from the VM options string, in order.
     */
    private Element createProfilerElement()
    {
        Element profiler = new Element(getProfilerElementName());
        profiler.setAttribute("name", "ZendeNo");
        profiler.setAttribute("enabled", "true");
        if (usesClasspath()) {
            profiler.setAttribute("classpath", getBootClassPathValue());
        }
        if (usesNativeLibs()) {
            profiler.setAttribute(getNativeLibPathElementName(), getLibraryPath());
        }
        List<String> options = new ArrayList<String>();
        StringUtil.splitCommandLine(options, getVmOptionsString());
        for (String option : options) {
            Element optionElement = new Element(getJvmOptionsElementName());
            optionElement.setText(option);
            profiler.addContent(optionElement);
        }
        return profiler;
    }

    protected void writeStartInstructions(DefaultStyledDocument doc)
    {
        String command = getServerCommand("start");
        // Start instructions are written only for a local server with a known start command.
        if (!isRemote() && command != null) {
            appendText(doc, "\n\nTo start profiling, execute\n\n", DocumentStyles.PLAIN);
            appendText(doc, command, DocumentStyles.COMMAND);
        }
    }

    protected void writeSessionInfo(DefaultStyledDocument doc, String sessionName)
    {
        // The note is told whether the server is local.
        appendSessionNote(doc, sessionName, !isRemote());
    }
}
