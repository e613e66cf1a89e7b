package com.zendeno.frontend.config.options;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.views.ViewOptions;

import org.jdom.Element;

/**
 * The options of the thread monitor view.
 */
public class MonitorOptions extends ViewOptions implements XmlExternalizable
{
    private static final String SORTED_BY_NAME_ATTR = "sortedByName";

    private boolean sortedByName;

    /**
     * The threads are listed by name rather than in the order the agent reports them.
     */
    public boolean isSortedByName()
    {
        return sortedByName;
    }

    public void setSortedByName(boolean sortedByName)
    {
        this.sortedByName = sortedByName;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, SORTED_BY_NAME_ATTR, sortedByName);
    }

    public void readFromElement(Element e)
    {
        sortedByName = readBoolean(e, SORTED_BY_NAME_ATTR, sortedByName);
    }
}
