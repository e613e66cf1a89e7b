/*
 * Adds the class tracker's object filter, liveness type and list of tracked classes and packages
 * to the telemetry settings. Writing lets the superclass write first, then adds the filter, the
 * liveness type by constant name, and one child element per item whose tag tells a package from a
 * class. Reading mirrors that order and rebuilds the list from those children. Items are equal
 * when they have the same exact class and name, and their key is the name, with .* appended for a
 * package.
 */
package com.zendeno.frontend.config.views;

import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.frontend.config.options.TelemetrySettings;
import com.zendeno.frontend.options.ObjectFilter;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The options of the class tracker: the classes and packages whose instance counts are recorded,
 * and which objects are counted.
 */
public class ClassTrackerSettings extends TelemetrySettings
{
    private static final String OBJECT_FILTER_ATTR = "objectFilter";
    private static final String LIVENESS_TYPE_ATTR = "livenessType";
    private static final String CLASS_TAG = "trackedClass";
    private static final String PACKAGE_TAG = "trackedPackage";
    private static final String NAME_ATTR = "name";

    private ObjectFilter objectFilter = ObjectFilter.ALL_OBJECTS;
    private LivenessType livenessType = LivenessType.DEFAULT;
    /**
     * Holds TrackedClass and TrackedPackage entries; write and read keep their order, and
     * duplicates are not filtered here.
     */
    private List<TrackedItemBase> trackedItems = new ArrayList<TrackedItemBase>();

    public ObjectFilter getObjectFilter()
    {
        return objectFilter;
    }

    public void setObjectFilter(ObjectFilter objectFilter)
    {
        this.objectFilter = objectFilter;
    }

    public LivenessType getLivenessType()
    {
        return livenessType;
    }

    public void setLivenessType(LivenessType livenessType)
    {
        this.livenessType = livenessType;
    }

    public List<TrackedItemBase> getTrackedItems()
    {
        return trackedItems;
    }

    public void setTrackedItems(List<TrackedItemBase> trackedItems)
    {
        this.trackedItems = trackedItems;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, OBJECT_FILTER_ATTR, objectFilter);
        writeString(e, LIVENESS_TYPE_ATTR, livenessType.name());
        for (TrackedItemBase item : trackedItems) {
            // Any item that is not a TrackedPackage is written with the class tag.
            Element itemElement = new Element(item instanceof TrackedPackage ? PACKAGE_TAG : CLASS_TAG);
            writeString(itemElement, NAME_ATTR, item.getName());
            e.addContent(itemElement);
        }
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        objectFilter = readCoded(e, OBJECT_FILTER_ATTR, objectFilter);
        try {
            // A missing attribute keeps the current type, but unlike Trigger.readEnum, a name that
            // is not a LivenessType constant resets it to DEFAULT rather than to the current
            // value.
            livenessType = LivenessType.valueOf(readString(e, LIVENESS_TYPE_ATTR, livenessType.name()));
        } catch (IllegalArgumentException ex) {
            livenessType = LivenessType.DEFAULT;
        }
        trackedItems = new ArrayList<TrackedItemBase>();
        // All children are scanned, and any whose tag is neither tracked tag is skipped, so other
        // child elements are ignored.
        for (Object o : e.getChildren()) {
            Element itemElement = (Element)o;
            TrackedItemBase item;
            if (itemElement.getName().equals(PACKAGE_TAG)) {
                item = new TrackedPackage();
            } else if (itemElement.getName().equals(CLASS_TAG)) {
                item = new TrackedClass();
            } else {
                continue;
            }
            // A class or package child without a name attribute still becomes an item, with an
            // empty name.
            item.setName(readString(itemElement, NAME_ATTR, ""));
            trackedItems.add(item);
        }
    }

    /**
     * A tracked class or package. Items of the same kind with the same name are equal.
     */
    public abstract static class TrackedItemBase
    {
        private String name = "";

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        /**
         * The name of the metric that records the instance counts of this item.
         */
        public abstract String getKey();

        public boolean equals(Object o)
        {
            // Comparing getClass rather than using instanceof keeps a class and a package with the
            // same name unequal, so TrackedClass com.a and TrackedPackage com.a differ. hashCode
            // uses only the name, which equal items share.
            return o != null && o.getClass() == getClass() && ((TrackedItemBase)o).name.equals(name);
        }

        public int hashCode()
        {
            return name.hashCode();
        }

        public String toString()
        {
            return name;
        }
    }

    public static class TrackedClass extends TrackedItemBase
    {
        public String getKey()
        {
            return getName();
        }
    }

    /**
     * Counts the instances of all classes in the package and its subpackages.
     */
    public static class TrackedPackage extends TrackedItemBase
    {
        public String getKey()
        {
            // For example, package com.example gives the key com.example.*.
            return getName() + ".*";
        }
    }
}
