/*
 * Describes one Java installation and persists it as attributes of the element it is given, one
 * per field, with the mode stored by its enum name. The jdk flag picks the layout key for
 * JdkRegistry, and the version string decides where the source archive lies. updateFrom copies an
 * edited description onto an existing one while keeping its identity.
 */
package com.zendeno.frontend.config.jvm;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;
import com.ui.framework.swing.util.UniqueNames;
import com.zendeno.frontend.config.modes.JvmMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A JRE or JDK installation that sessions can run on, identified by its id.
 */
public class JvmInfo extends AbstractXmlConfig implements XmlExternalizable, UniqueNames.Named
{
    private static final String ID_ATTR = "id";
    private static final String NAME_ATTR = "name";
    private static final String HOME_ATTR = "home";
    private static final String VERSION_ATTR = "version";
    private static final String VENDOR_ATTR = "vendor";
    private static final String JDK_ATTR = "jdk";
    private static final String CUSTOM_ATTR = "custom";
    private static final String MODE_ATTR = "mode";

    /**
     * Each field starts empty, false or DEFAULT; readFromElement passes the current value as the
     * fallback for each attribute.
     */
    private String id = "";
    private String name = "";
    private String homePath = "";
    private String version = "";
    private String vendor = "";
    private boolean jdk = false;
    private boolean custom = false;
    private JvmMode mode = JvmMode.DEFAULT;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getHomePath()
    {
        return homePath;
    }

    public void setHomePath(String homePath)
    {
        this.homePath = homePath;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public boolean isJdk()
    {
        return jdk;
    }

    public void setJdk(boolean jdk)
    {
        this.jdk = jdk;
    }

    /**
     * A custom JVM is not a standard installation, so its runtime archive is not looked up.
     */
    public boolean isCustom()
    {
        return custom;
    }

    public JvmMode getMode()
    {
        return mode;
    }

    public void setMode(JvmMode mode)
    {
        this.mode = mode;
    }

    public List<JvmMode> getModes()
    {
        // A new list of all modes in declaration order, DEFAULT, CLIENT, SERVER, on each call; it
        // has a fixed size, so adding to it fails.
        return Arrays.asList(JvmMode.values());
    }

    /**
     * The key of this installation's layout in the JdkRegistry.
     */
    public String getJdkKey()
    {
        // These are the two keys that JdkRegistry fills, so its find returns a layout for every
        // JvmInfo.
        return jdk ? "jdk" : "jre";
    }

    /**
     * The source archive of a JDK, in the layout of its version.
     */
    public String getSourceArchive()
    {
        // Example with home /opt/java: version "11" gives /opt/java/lib/src.zip, version
        // "1.8.0_202" gives /opt/java/src.zip, and an empty version also gives the older src.zip.
        return new File(homePath, isModular() ? "lib/src.zip" : "src.zip").getPath();
    }

    /**
     * Versions from 9 on are numbered without the "1." prefix and have no runtime JAR.
     */
    private boolean isModular()
    {
        // The length test makes an unknown, empty version count as one before 9.
        return version.length() > 0 && !version.startsWith("1.");
    }

    /**
     * Takes everything but the id and the name from the other JVM.
     */
    public void updateFrom(JvmInfo other)
    {
        // Keeping id and name means lookups by either, as in BrowserSettings.find, still reach
        // this object after the update.
        homePath = other.homePath;
        version = other.version;
        vendor = other.vendor;
        jdk = other.jdk;
        custom = other.custom;
        mode = other.mode;
    }

    public void writeToElement(Element e)
    {
        writeString(e, ID_ATTR, id);
        writeString(e, NAME_ATTR, name);
        writeString(e, HOME_ATTR, homePath);
        writeString(e, VERSION_ATTR, version);
        writeString(e, VENDOR_ATTR, vendor);
        writeBoolean(e, JDK_ATTR, jdk);
        writeBoolean(e, CUSTOM_ATTR, custom);
        writeString(e, MODE_ATTR, mode.name());
    }

    public void readFromElement(Element e)
    {
        id = readString(e, ID_ATTR, id);
        name = readString(e, NAME_ATTR, name);
        homePath = readString(e, HOME_ATTR, homePath);
        version = readString(e, VERSION_ATTR, version);
        vendor = readString(e, VENDOR_ATTR, vendor);
        jdk = readBoolean(e, JDK_ATTR, jdk);
        custom = readBoolean(e, CUSTOM_ATTR, custom);
        try {
            // A stored mode name that matches no JvmMode constant falls back to DEFAULT instead of
            // failing the whole read.
            mode = JvmMode.valueOf(readString(e, MODE_ATTR, mode.name()));
        } catch (IllegalArgumentException ex) {
            mode = JvmMode.DEFAULT;
        }
    }

    public String toString()
    {
        // The text form is the name alone, empty until a name is set.
        return name;
    }
}
