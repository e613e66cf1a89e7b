package com.zendeno.frontend.config.views;

import com.common.util.xml.persist.XmlExternalizable;
import com.shared.util.enums.CodedEnum;
import com.zendeno.frontend.options.ObjectMeasure;
import com.zendeno.frontend.options.Unit;

import org.jdom.Element;

/**
 * The options of a snapshot comparison view, with the measure that differences are taken of: the
 * object measure of the memory comparisons, or the time of the CPU comparisons.
 */
public abstract class ComparisonOptions extends ViewOptions implements XmlExternalizable
{
    private static final String MEASURE_ATTR = "measure";

    private CodedEnum measure = ObjectMeasure.COUNT;

    public CodedEnum getMeasure()
    {
        return measure;
    }

    public void setMeasure(CodedEnum measure)
    {
        this.measure = measure;
    }

    /**
     * The scale of the sizes or times that the view shows; null where it shows counts alone.
     */
    public Unit getScale()
    {
        return null;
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
