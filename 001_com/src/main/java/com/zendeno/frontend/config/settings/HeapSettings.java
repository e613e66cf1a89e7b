package com.zendeno.frontend.config.settings;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * The toggles of the reference views of the heap walker: whether the selection is followed in the
 * graph, and whether the tree shows the details of references.
 */
public class HeapSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String SELECTED_ATTR = "selected";
    private static final String DETAILS_SHOWN_ATTR = "detailsShown";

    private boolean selected = true;
    private boolean detailsShown = false;

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isDetailsShown()
    {
        return detailsShown;
    }

    public void setDetailsShown(boolean detailsShown)
    {
        this.detailsShown = detailsShown;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, SELECTED_ATTR, selected);
        writeBoolean(e, DETAILS_SHOWN_ATTR, detailsShown);
    }

    public void readFromElement(Element e)
    {
        selected = readBoolean(e, SELECTED_ATTR, selected);
        detailsShown = readBoolean(e, DETAILS_SHOWN_ATTR, detailsShown);
    }
}
