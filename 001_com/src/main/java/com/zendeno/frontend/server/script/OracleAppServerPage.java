/*
 * Builds styled, numbered instructions for setting the profiling Java options and library path
 * through a server's web administration console. The VM options are escaped for Windows before
 * they are shown. The library path is presented as an environment variable to append to. The
 * finished text, with the session note, is given to the summary step.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import javax.swing.text.DefaultStyledDocument;

public class OracleAppServerPage extends AppServerSession {
	public OracleAppServerPage(String instruction) {
		super(instruction);
	}

	   protected void writeRemoteInstructions() {
	        DefaultStyledDocument doc = new DefaultStyledDocument();
	        writeHeader(doc);
	        appendText(doc, "\n\n(1)", DocumentStyles.BOLD);
	        appendText(doc, " Log into Oracle Enterprise Manager for Oracle Application Server Console.\n\n", DocumentStyles.PLAIN);
	        appendText(doc, "(2)", DocumentStyles.BOLD);
	        appendText(doc, " Navigate to the home page of the server instance that you want to profile and click on \"Administration\".\n\n", DocumentStyles.PLAIN);
	        appendText(doc, "(3)", DocumentStyles.BOLD);
	        appendText(doc, " In the \"Instance Properties\" section, click \"Server Properties\", locate the \"Command Line Options\" section and add the following parameters to the \"Java Options\" field:\n\n", DocumentStyles.PLAIN);
	        appendText(doc, escapeCommandLine(getVmOptionsString()), DocumentStyles.BOLD);
            // The note is only shown on Windows, the only platform where escapeCommandLine changes
            // the text.
            if (platform.isWindows())
                appendText(doc, " \n\nThe escape character ^ is necessary to prevent that /a is converted to \\a.", DocumentStyles.PLAIN);
	        appendText(doc, "\n\n", DocumentStyles.PLAIN);
	        appendText(doc, "(4)", DocumentStyles.BOLD);
	        appendText(doc, " In the \"Environment Variables\" section, choose \"Add Environment Variable\" and add or update the environment variable ", DocumentStyles.PLAIN);
	        appendText(doc, platform.getLibraryPathVariable(), DocumentStyles.BOLD);
	        appendText(doc, " with the following value\n\n", DocumentStyles.PLAIN);
	        appendText(doc, getLibraryPath(), DocumentStyles.BOLD);
	        appendText(doc, "\n\nPlease ensure that the \"Append\" checbox is selected.", DocumentStyles.PLAIN);
	        appendText(doc, "\n\n(5)", DocumentStyles.BOLD);
	        appendText(doc, " Click on the \"Apply\" button to save the changes and restart your instance, it will then wait for a connection from the ZendeNo GUI.", DocumentStyles.PLAIN);
	        appendSessionNote(doc, getSessionLabel(), false);	        
	        summaryStep.writeTo(doc);
	    }


	   
       /**
        * On Windows, replaceAll puts a caret before every "/a" substring, including those inside
        * longer words. For example, "x/agent /a" becomes "x^/agent ^/a". On other platforms the
        * input comes back unchanged.
        */
       private String escapeCommandLine(String cmdline) {
            if (platform.isWindows()) 
                return cmdline.replaceAll("/a", "^/a"); 
            return cmdline;
        }


	   protected String getTargetName() {
	        return "server configuration";
	    }
}
