package com.zendeno.frontend.config;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The filters of a session: the packages whose classes are filtered from the call trees. A pattern
 * is a package name followed by '.', or a class name.
 */
public class ClassFilters extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String FILTER_TAG = "filter";
    private static final String PATTERN_ATTR = "pattern";

    private List<String> patterns = new ArrayList<String>();

    /**
     * The patterns, to be edited in place.
     */
    public List<String> getPatterns()
    {
        return patterns;
    }

    public boolean matches(String className)
    {
        for (String pattern : patterns) {
            if (pattern.endsWith(".") ? className.startsWith(pattern) : className.equals(pattern)) {
                return true;
            }
        }
        return false;
    }

    public void writeToElement(Element e)
    {
        for (String pattern : patterns) {
            Element filterElement = new Element(FILTER_TAG);
            writeString(filterElement, PATTERN_ATTR, pattern);
            e.addContent(filterElement);
        }
    }

    public void readFromElement(Element e)
    {
        patterns = new ArrayList<String>();
        for (Object o : e.getChildren(FILTER_TAG)) {
            patterns.add(readString((Element)o, PATTERN_ATTR, ""));
        }
    }
}
