/*
 * Keeps the size unit and the object scope of the objects comparison beside the inherited measure,
 * COUNT by default, and writes both as coded attributes after it. Reading restores each from its
 * code and keeps the current value when the code is missing or unknown.
 */
package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.options.SizeUnit;

import org.jdom.Element;

/**
 * The options of the objects comparison: the unit of sizes and the objects compared.
 */
public class ObjectsComparisonOptions extends ComparisonOptions
{
    private static final String SIZE_UNIT_ATTR = "sizeUnit";
    private static final String OBJECT_SCOPE_ATTR = "objectScope";

    private SizeUnit sizeUnit = SizeUnit.AUTOMATIC;
    /**
     * Defaults: sizes are scaled automatically and all objects are compared.
     */
    private ObjectFilter objectScope = ObjectFilter.ALL_OBJECTS;

    public SizeUnit getSizeUnit()
    {
        return sizeUnit;
    }

    /**
     * Same field as getSizeUnit; overriding getScale gives this view a non-null scale, where
     * ComparisonOptions returns null.
     */
    public SizeUnit getScale()
    {
        return sizeUnit;
    }

    public void setSizeUnit(SizeUnit sizeUnit)
    {
        this.sizeUnit = sizeUnit;
    }

    /**
     * Whether all objects or only the recorded objects are compared.
     */
    public ObjectFilter getObjectScope()
    {
        return objectScope;
    }

    public void setObjectScope(ObjectFilter objectScope)
    {
        this.objectScope = objectScope;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, SIZE_UNIT_ATTR, sizeUnit);
        writeCoded(e, OBJECT_SCOPE_ATTR, objectScope);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        sizeUnit = readCoded(e, SIZE_UNIT_ATTR, sizeUnit);
        objectScope = readCoded(e, OBJECT_SCOPE_ATTR, objectScope);
    }
}
