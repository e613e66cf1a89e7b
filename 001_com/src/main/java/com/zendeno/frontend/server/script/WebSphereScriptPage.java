/*
 * Builds numbered, styled instructions for adding the profiling library path to the platform's
 * library path variable and setting JVM options in an administrative console. It shows command
 * line options and a boot class path value taken from inherited methods, and asks for JIT to be
 * disabled. The result, with the session note, goes to the summary step.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import javax.swing.text.DefaultStyledDocument;

public class WebSphereScriptPage extends AppServerSession {
	public WebSphereScriptPage(String instruction, String abstractText, String imageName) {
		super(instruction, abstractText, imageName);
	}
	
	protected void writeRemoteInstructions() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		writeHeader(doc);
		appendText(doc, "\n\n(1)", DocumentStyles.BOLD);
		appendText(doc, " Add\n\n", DocumentStyles.PLAIN);
		appendText(doc, getLibraryPath(), DocumentStyles.BOLD);
		appendText(doc, "\n\nto the environment variable ", DocumentStyles.PLAIN);
		appendText(doc, platform.getLibraryPathVariable(), DocumentStyles.BOLD);
		appendText(doc, ".", DocumentStyles.PLAIN);
		appendText(doc, "\n\n(2)", DocumentStyles.BOLD);
		appendText(doc, " Start the WebSphere Admin Service and then the WebSphere Administrative Console.\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(3)", DocumentStyles.BOLD);
		appendText(doc, " Select the server that you want to profile.\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(4)", DocumentStyles.BOLD);
		appendText(doc, " Select the \"JVM Settings\" tab on the right hand side, scroll down and click on the button \"Advanced JVM Settings\".\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(5)", DocumentStyles.BOLD);
		appendText(doc, " In the command line arguments field, insert\n\n", DocumentStyles.PLAIN);
		// This uses getCommandLineOptions, not getVmOptionsString as the sibling instruction pages
		// do, and the boot class path value is added in its own step.
		appendText(doc, getCommandLineOptions(), DocumentStyles.BOLD);
		appendText(doc, "\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(6)", DocumentStyles.BOLD);
		appendText(doc, " In the boot class path (append) field, insert\n\n", DocumentStyles.PLAIN);
		appendText(doc, getBootClassPathValue(), DocumentStyles.BOLD);
		appendText(doc, "\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(7)", DocumentStyles.BOLD);
		appendText(doc, " Select the \"Disable JIT\" checkbox\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(8)", DocumentStyles.BOLD);
		appendText(doc, " Click on the \"Apply\" button to save the changes and restart your server, it will then wait for a connection from the ZendeNo GUI.", DocumentStyles.PLAIN);
		// Appends the session note to the same document, so it appears after step (8).
		appendSessionNote(doc, getSessionLabel(), false);
		summaryStep.writeTo(doc);
	}
	
   protected String getTargetName() {
        return "server configuration";
    }
}
