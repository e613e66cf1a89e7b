/*
 * Supplies the XML details for sessions configured through a server.xml file: a JAVA element
 * holding PROFILER, JVMOPTIONS and nativelibrarypath children, with native libraries and classpath
 * handling turned off. It also derives the server launcher from the config file's location and
 * decides where a new profiler element is inserted.
 */
package com.zendeno.frontend.server.script;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class XmlConfigSession extends XmlSessionBase
{
	private static final String JAVA_ELEMENT = "JAVA";

	private static final String PROFILER_ELEMENT = "PROFILER";
	private static final String JVMOPTIONS_ELEMENT = "JVMOPTIONS";
	private static final String NATIVE_LIB_PATH_ELEMENT = "nativelibrarypath";

	public XmlConfigSession(String sdId, String name, String description)
	{
		super(sdId, name, description);
	}

	public String[] getConfigFileNames()
	{
		return new String[] { "server.xml" };
	}

	public String getConfigFileName()
	{
		return "server.xml";
	}

	protected Element getJavaElement()
	{
		return rootElement.getChild(getJavaElementName());
	}

	protected boolean usesNativeLibs()
	{
		return false;
	}

	protected String getProfilerElementName()
	{
		return PROFILER_ELEMENT;
	}

	protected String getJvmOptionsElementName()
	{
		return JVMOPTIONS_ELEMENT;
	}

	protected String getNativeLibPathElementName()
	{
		return NATIVE_LIB_PATH_ELEMENT;
	}

	protected boolean usesClasspath()
	{
		return false;
	}

	protected String getJavaElementName()
	{
		return JAVA_ELEMENT;
	}

	protected String getServerCommand(String prefix)
	{
		// Goes two levels up from server.xml; for /srv/x/config/server.xml with prefix "start" on
		// Windows, the result is "/srv/x/startsvr.bat" in quotes.
		File bin = configFile.getParentFile().getParentFile();
		File executable = new File(bin, 
				prefix + "svr" + (platform.isWindows() ? ".bat" : ""));
		try {
			return '\"' + executable.getCanonicalPath() + '\"';
		}
		catch (IOException e) {
			// Null signals that the canonical path could not be resolved.
			return null;
		}
	}

	/**
	 * Returns the index of an existing PROFILER element, otherwise the position just after the
	 * last PROPERTY or JVMOPTIONS element, or 0 if there is none; for [PROPERTY, JVMOPTIONS,
	 * OTHER] the result is 2.
	 */
	protected int findInsertIndex(List children)
	{
		int index = 0, result = 0;
		for (Iterator iterator = children.iterator(); iterator.hasNext(); index++) {
			Element current = (Element) iterator.next();
			String elementName = current.getName();
			if (elementName.equals(getProfilerElementName())) {
				return index;
			}
			if (elementName.equals("PROPERTY") || elementName.equals(JVMOPTIONS_ELEMENT)) {
				result = index + 1;
			}
		}
		return result;
	}
}
