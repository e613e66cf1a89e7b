package com.common.base.util;

import org.jdom.Element;

/**
 * Base of configuration objects that are stored as attributes of JDOM elements. A read of a
 * missing or unreadable attribute gives the default value.
 */
public abstract class AbstractXmlConfig {

    protected static void writeString(Element element, String name, String value) {
        element.setAttribute(name, value);
    }

    protected static void writeInt(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static void writeBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static String readString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    protected static int readInt(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }
}
