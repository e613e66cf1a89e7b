/*
 * Remembers two directory paths for file choosers and writes both as string attributes of one XML
 * element. Reading restores each path from its attribute and keeps the current value when the
 * attribute is missing.
 */
package com.zendeno.frontend.config.settings;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * The directories that file choosers open at: the last one a snapshot was taken from, and the
 * Java Web Start installation.
 */
public class UserSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String LAST_DIRECTORY_ATTR = "lastDirectory";
    private static final String WEB_START_DIR_ATTR = "webStartDir";

    /**
     * Starts at the user.home system property, so a chooser opens in the home directory until
     * another directory is stored.
     */
    private String lastDirectory = System.getProperty("user.home");
    /**
     * Starts empty, unlike lastDirectory, which has a default.
     */
    private String webStartDir = "";

    public String getLastDirectory()
    {
        return lastDirectory;
    }

    public void setLastDirectory(String lastDirectory)
    {
        this.lastDirectory = lastDirectory;
    }

    public String getWebStartDir()
    {
        return webStartDir;
    }

    public void setWebStartDir(String webStartDir)
    {
        this.webStartDir = webStartDir;
    }

    public void writeToElement(Element e)
    {
        writeString(e, LAST_DIRECTORY_ATTR, lastDirectory);
        writeString(e, WEB_START_DIR_ATTR, webStartDir);
    }

    public void readFromElement(Element e)
    {
        lastDirectory = readString(e, LAST_DIRECTORY_ATTR, lastDirectory);
        webStartDir = readString(e, WEB_START_DIR_ATTR, webStartDir);
    }
}
