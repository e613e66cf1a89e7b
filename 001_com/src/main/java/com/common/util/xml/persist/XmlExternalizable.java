package com.common.util.xml.persist;

import org.jdom.Element;

/**
 * An object that stores its state in a JDOM element and reads it back from one.
 */
public interface XmlExternalizable {

    void writeToElement(Element element);

    void readFromElement(Element element);
}
