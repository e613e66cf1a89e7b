/*
 * Builds a tree of nodes and servers found under a Websphere config directory, lets the wizard
 * user pick one server, and rewrites that server's server.xml. The tree exists only in memory as
 * JDOM elements, and each server element carries the path of its server.xml in the file attribute.
 * onStateChanged drives the work on wizard transitions. First the node model is built; on leaving
 * the summary step the chosen file is fixed, backed up and summarized; on leaving the session step
 * the file is updated and a session created. The file update relies on configFile and outputFile
 * set in the summary branch.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.LocateFilePage;
import com.zendeno.frontend.wizard.steps.websphere.WebsphereConfigStep;
import com.zendeno.frontend.wizard.steps.websphere.WebsphereNodeStep;
import com.zendeno.frontend.wizard.steps.websphere.WindowsServiceStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Websphere integration: the nodes and servers of a Websphere configuration directory
 * (cells/[cell]/nodes/[node]/servers/[server]/server.xml), of which the user picks one. The VM
 * options go in front of the generic JVM arguments of the server's server.xml.
 */
public class ServerTree extends ConfigFileModel
{
    private static final String NODE_ELEMENT = "node";
    private static final String SERVER_ELEMENT = "server";
    private static final String FILE_ATTRIBUTE = "file";
    private static final String JVM_ENTRIES_ELEMENT = "jvmEntries";
    private static final String JVM_ARGUMENTS_ATTRIBUTE = "genericJvmArguments";
    private static final String[] xmlFileTypes = new String[] {"xml"};

    private LocateFilePage configDirChooser;
    private WebsphereNodeStep nodeStep;
    private String serverName;

    public ServerTree(String name, String version, String iconName)
    {
        super(name, version, iconName);
    }

    public String[] getConfigFileTypes()
    {
        return xmlFileTypes;
    }

    public String getConfigFileName()
    {
        return "server.xml";
    }

    public void initialize(IntegrationWizard wizard)
    {
        super.initialize(wizard);
        configDirChooser = new LocateFilePage(wizard, "[profile directory]" + platform.getFileSeparator() + "config",
                "Websphere config directory");
        nodeStep = new WebsphereNodeStep(wizard, this);
        // The Windows service step is part of the sequence only on Windows; elsewhere its slot
        // holds null.
        steps = new WizardStep[] {environmentPage, configDirChooser, nodeStep, new WebsphereConfigStep(wizard, this),
                platform.isWindows() ? new WindowsServiceStep(wizard) : null, hostStep, portStep, modeSelector,
                summaryStep, sessionStep};
    }

    public boolean onStateChanged(String from, String to)
    {
        // Moving from the node step to the directory chooser builds the node model from the chosen
        // directory; when it holds no node, an error is shown and false is returned without
        // calling the superclass.
        if (from.equals(nodeStep.getName()) && to.equals(configDirChooser.getName())) {
            DefaultComboBoxModel nodeModel = createNodeModel(configDirChooser.getFile());
            if (nodeModel.getSize() == 0) {
                FrontendApplication.showMessage(wizard, "No Websphere servers were found in " + configDirChooser.getFile() + ".",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            nodeStep.setNodeModel(nodeModel);
        }
        else if (from.equals(summaryStep.getName()) && !to.equals(sessionStep.getName())) {
            WebsphereNodeStep.ServerItem server = nodeStep.getSelectedServer();
            serverName = server.toString();
            configFile = new File(server.getElement().getAttributeValue(FILE_ATTRIBUTE));
            // outputFileFor backs the file up and returns the same file, so updateConfigFile later
            // overwrites the original server.xml.
            outputFile = outputFileFor(configFile);
            sessionTitle = getSessionLabel() + " on " + getHostName();
            refreshSession();
        }
        else if (from.equals(sessionStep.getName()) && to.equals(summaryStep.getName())) {
            // A failed update puts the backup back, so a partly written file does not remain, and
            // returns before any session is created.
            if (!updateConfigFile()) {
                restoreBackup(configFile);
                showError();
                return false;
            }
            SessionConfig session = createSession(sessionTitle, null, null);
            // The session title is updated to the name of the session actually created.
            sessionTitle = session.getName();
            sessionStep.setSession(session);
        }
        return super.onStateChanged(from, to);
    }

    /**
     * One item per node that has servers; each node element has a "server" child per server.
     */
    private DefaultComboBoxModel createNodeModel(File configDir)
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (File cellDir : listDirectories(new File(configDir, "cells"))) {
            for (File nodeDir : listDirectories(new File(cellDir, "nodes"))) {
                Element node = new Element(NODE_ELEMENT);
                node.setAttribute("name", nodeDir.getName());
                for (File serverDir : listDirectories(new File(nodeDir, "servers"))) {
                    File serverFile = new File(serverDir, getConfigFileName());
                    if (serverFile.isFile()) {
                        Element server = new Element(SERVER_ELEMENT);
                        server.setAttribute("name", serverDir.getName());
                        server.setAttribute(FILE_ATTRIBUTE, serverFile.getPath());
                        node.addContent(server);
                    }
                }
                // Nodes without a server.xml in any server directory are left out, so an empty
                // model means no server was found.
                if (!node.getChildren().isEmpty()) {
                    model.addElement(new WebsphereNodeStep.ServerItem(node));
                }
            }
        }
        return model;
    }

    private static File[] listDirectories(File dir)
    {
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a readable directory, for example when the
        // cells directory is missing.
        if (files == null) {
            return new File[0];
        }
        // Sorting by File order makes the nodes and servers appear in a steady, name-based order,
        // e.g. node01 before node02.
        java.util.Arrays.sort(files);
        java.util.List<File> directories = new java.util.ArrayList<File>();
        for (File file : files) {
            if (file.isDirectory()) {
                directories.add(file);
            }
        }
        return directories.toArray(new File[directories.size()]);
    }

    /**
     * The servers of the node element, one item per "server" child.
     */
    public DefaultComboBoxModel getServerModel(Element node)
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Only direct server children are listed, in their order in the node element.
        for (Iterator iterator = node.getChildren(SERVER_ELEMENT).iterator(); iterator.hasNext();) {
            model.addElement(new WebsphereNodeStep.ServerItem((Element) iterator.next()));
        }
        return model;
    }

    private boolean updateConfigFile()
    {
        Document document;
        // A parse or read failure returns false, and onStateChanged then restores the backup.
        try {
            document = new SAXBuilder().build(configFile);
        }
        catch (JDOMException e) {
            return false;
        }
        catch (IOException e) {
            return false;
        }
        Element jvmEntries = findElement(document.getRootElement(), JVM_ENTRIES_ELEMENT);
        if (jvmEntries == null) {
            return false;
        }
        String arguments = jvmEntries.getAttributeValue(JVM_ARGUMENTS_ATTRIBUTE);
        // The VM options are put in front of the existing arguments with one space between them;
        // options A and arguments B give A, a space, then B, while null or blank arguments give
        // the options alone.
        jvmEntries.setAttribute(JVM_ARGUMENTS_ATTRIBUTE, getVmOptionsString()
                + (arguments == null || arguments.trim().length() == 0 ? "" : " " + arguments));
        try {
            // The stream is closed in finally, so it is released even when output throws; an
            // IOException from writing or closing returns false.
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

    private static Element findElement(Element element, String name)
    {
        // Depth-first in document order, checking the element itself before its children, so the
        // first jvmEntries found is the one nearest the start of the file.
        if (element.getName().equals(name)) {
            return element;
        }
        for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext();) {
            Element found = findElement((Element) iterator.next(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void writeStartInstructions(DefaultStyledDocument doc)
    {
        appendText(doc, "\n\nServer: ", DocumentStyles.PLAIN);
        appendText(doc, serverName, DocumentStyles.BOLD);
        appendText(doc, "\n\nTo start profiling, restart the server in the Websphere administration console or execute\n\n",
                DocumentStyles.PLAIN);
        // serverName is set in the summary branch of onStateChanged just before refreshSession
        // calls this method.
        appendText(doc, "startServer " + serverName, DocumentStyles.COMMAND);
        appendText(doc, "\n\nfrom the bin directory of the profile.", DocumentStyles.PLAIN);
    }

    protected void writeSessionInfo(DefaultStyledDocument doc, String sessionName)
    {
        appendSessionNote(doc, sessionName, false);
    }
}
