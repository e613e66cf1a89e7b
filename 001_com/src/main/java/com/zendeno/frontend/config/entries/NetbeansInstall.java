package com.zendeno.frontend.config.entries;

import org.jdom.Element;

/**
 * A NetBeans installation, with the user directory that holds its modules. An installation whose
 * user directory is its install directory is a global one.
 */
public class NetbeansInstall extends OptimizerSettings
{
    private static final String USER_DIR_ATTR = "userDir";

    private String userDir = "";

    public String getUserDir()
    {
        return userDir;
    }

    public void setUserDir(String userDir)
    {
        this.userDir = userDir;
    }

    public boolean isGlobalInstall()
    {
        return userDir.equals(getInstallDir());
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeString(e, USER_DIR_ATTR, userDir);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        userDir = readString(e, USER_DIR_ATTR, userDir);
    }
}
