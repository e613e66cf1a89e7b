package com.common.util.xml.persist;

import org.jdom.Element;

/**
 * An object that keeps the element it was last written to or read from.
 */
public interface XmlConfigurable {

    Element getElement();
}
