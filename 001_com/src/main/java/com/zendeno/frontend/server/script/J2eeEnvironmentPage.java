/*
 * Builds a numbered, styled instruction text that tells the user to add the profiling VM options
 * and library path through a server configuration editor. Each step appends a bold label and plain
 * text to a fresh document. The document ends with the session note and is handed to the summary
 * step for display. The values shown come from getVmOptionsString, getLibraryPath and the
 * platform's library path variable name.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import javax.swing.text.DefaultStyledDocument;

public class J2eeEnvironmentPage extends AppServerSession {
	public J2eeEnvironmentPage(String instruction, String abstractText, String imageName) {
		super(instruction, abstractText, imageName);
	}
	
	/**
	 * Builds the whole document from scratch on every call, so earlier output is never reused. The
	 * library path is written twice: once for the editor's library path field and once for the
	 * environment variable.
	 */
	protected void writeRemoteInstructions() {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		writeHeader(doc);
		appendText(doc, "\n\n(1)", DocumentStyles.BOLD);
		appendText(doc, " Right-click the target server in the J2EE hierarchy and choose \"Open\". The server configuration editor will then be opened.\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(2)", DocumentStyles.BOLD);
		appendText(doc, " Select the \"Environment\" tab in the server configuration editor.\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(3)", DocumentStyles.BOLD);
		appendText(doc, " Open the \"Java VM arguments\" section and insert\n\n", DocumentStyles.PLAIN);
		appendText(doc, getVmOptionsString(), DocumentStyles.BOLD);
		appendText(doc, "\n\ninto the text field.\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(4)", DocumentStyles.BOLD);
		appendText(doc, " Open the \"Java library path\" section and insert\n\n", DocumentStyles.PLAIN);
		appendText(doc, getLibraryPath(), DocumentStyles.BOLD);
		appendText(doc, "\n\ninto the text field, then select \"Prepend to system path\" in the \"Path Option\" box.\n\n", DocumentStyles.PLAIN);
		appendText(doc, "(5)", DocumentStyles.BOLD);
		appendText(doc, " Please add\n\n", DocumentStyles.PLAIN);
		appendText(doc, getLibraryPath(), DocumentStyles.BOLD);
		appendText(doc, "\n\nto the environment variable ", DocumentStyles.PLAIN);
		appendText(doc, platform.getLibraryPathVariable(), DocumentStyles.BOLD);
		appendText(doc, ".\n\n", DocumentStyles.PLAIN);		
		appendText(doc, "(6)", DocumentStyles.BOLD);
		appendText(doc, " Restart your server, it will then wait for a connection from the ZendeNo GUI.", DocumentStyles.PLAIN);
		// The false flag is passed unchanged to appendSessionNote. The finished document is only
		// shown after summaryStep.writeTo runs on the next line.
		appendSessionNote(doc, getSessionLabel(), false);
		summaryStep.writeTo(doc);
	}
	
	  protected String getTargetName() {
	        return "server configuration";
	    }

}
