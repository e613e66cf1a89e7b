package com.zendeno.frontend.config;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * The view filters that were entered in the filter bars of a session, by the key of the view, and
 * the history of the name filters of the thread views.
 */
public class ViewFilters extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String HISTORY_KEY = "threadFilterHistory";
    private static final String VIEW_TAG = "view";
    private static final String KEY_ATTR = "key";
    private static final String FILTER_TAG = "filter";
    private static final String TEXT_ATTR = "text";

    private Map<String, List<String>> filtersByKey = new LinkedHashMap<String, List<String>>();

    /**
     * @return whether the filters of the view differ from those stored before
     */
    public boolean setFilters(String key, List<String> filters)
    {
        List<String> old = filtersByKey.put(key, new ArrayList<String>(filters));
        return !filters.equals(old);
    }

    /**
     * @return whether the history differs from the one stored before
     */
    public boolean updateHistory(List<String> history)
    {
        return setFilters(HISTORY_KEY, history);
    }

    public void writeToElement(Element e)
    {
        for (Map.Entry<String, List<String>> entry : filtersByKey.entrySet()) {
            Element viewElement = new Element(VIEW_TAG);
            writeString(viewElement, KEY_ATTR, entry.getKey());
            for (String filter : entry.getValue()) {
                Element filterElement = new Element(FILTER_TAG);
                writeString(filterElement, TEXT_ATTR, filter);
                viewElement.addContent(filterElement);
            }
            e.addContent(viewElement);
        }
    }

    public void readFromElement(Element e)
    {
        filtersByKey.clear();
        for (Object o : e.getChildren(VIEW_TAG)) {
            Element viewElement = (Element)o;
            List<String> filters = new ArrayList<String>();
            for (Object f : viewElement.getChildren(FILTER_TAG)) {
                filters.add(readString((Element)f, TEXT_ATTR, ""));
            }
            filtersByKey.put(readString(viewElement, KEY_ATTR, ""), filters);
        }
    }
}
