package com.zendeno.frontend.config.views;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.options.ObjectMeasure;

import org.jdom.Element;

/**
 * The options of a snapshot comparison view, with the measure that differences are taken of.
 */
public abstract class ComparisonOptions extends ViewOptions implements XmlExternalizable
{
    private static final String MEASURE_ATTR = "measure";

    private ObjectMeasure measure = ObjectMeasure.COUNT;

    public ObjectMeasure getMeasure()
    {
        return measure;
    }

    public void setMeasure(ObjectMeasure measure)
    {
        this.measure = measure;
    }

    public void writeToElement(Element e)
    {
        writeCoded(e, MEASURE_ATTR, measure);
    }

    public void readFromElement(Element e)
    {
        measure = readCoded(e, MEASURE_ATTR, measure);
    }
}
