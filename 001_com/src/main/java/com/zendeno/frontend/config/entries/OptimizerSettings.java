/*
 * Holds one IDE installation directory and stores it as a single attribute on the element it is
 * handed; NetbeansInstall extends it and writes its user directory onto the same element after
 * this class's attribute.
 */
package com.zendeno.frontend.config.entries;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * The installation of an IDE that the profiler integrates with.
 */
public class OptimizerSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String INSTALL_DIR_ATTR = "installDir";

    private String installDir = "";

    public String getInstallDir()
    {
        return installDir;
    }

    public void setInstallDir(String installDir)
    {
        this.installDir = installDir;
    }

    public void writeToElement(Element e)
    {
        writeString(e, INSTALL_DIR_ATTR, installDir);
    }

    public void readFromElement(Element e)
    {
        // The current value is the fallback passed to readString.
        installDir = readString(e, INSTALL_DIR_ATTR, installDir);
    }
}
