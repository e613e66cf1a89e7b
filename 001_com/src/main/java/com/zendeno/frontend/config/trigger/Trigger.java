package com.zendeno.frontend.config.trigger;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.trigger.types.MethodsTrigger;
import com.zendeno.frontend.config.trigger.types.ThresholdTrigger;
import com.zendeno.frontend.config.trigger.types.TimerTrigger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Element;

/**
 * A trigger of a session: the agent runs its actions when the event of its type occurs. Every
 * change of a property is reported to the property change listeners.
 */
public abstract class Trigger extends AbstractXmlConfig implements XmlExternalizable
{
    public static final String COMMITTED_PROPERTY = "committed";

    private static final String KIND_ATTR = "kind";
    private static final String TIMER_KIND = "timer";
    private static final String CPU_LOAD_KIND = "cpuLoad";
    private static final String HEAP_SIZE_KIND = "heapSize";
    private static final String METHODS_KIND = "methods";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Tells the remaining listeners, such as the trigger list, that the edits of the wizard are
     * complete.
     */
    public void commitChanges()
    {
        changeSupport.firePropertyChange(COMMITTED_PROPERTY, null, this);
    }

    /**
     * Writes the trigger with the kind that read creates it from.
     */
    public static void write(Trigger trigger, Element e)
    {
        String kind;
        if (trigger instanceof TimerTrigger) {
            kind = TIMER_KIND;
        } else if (trigger instanceof MethodsTrigger) {
            kind = METHODS_KIND;
        } else {
            kind = ((ThresholdTrigger)trigger).isHeapSize() ? HEAP_SIZE_KIND : CPU_LOAD_KIND;
        }
        writeString(e, KIND_ATTR, kind);
        trigger.writeToElement(e);
    }

    /**
     * Null for an element of an unknown kind.
     */
    public static Trigger read(Element e)
    {
        String kind = readString(e, KIND_ATTR, "");
        Trigger trigger;
        if (kind.equals(TIMER_KIND)) {
            trigger = new TimerTrigger();
        } else if (kind.equals(METHODS_KIND)) {
            trigger = new MethodsTrigger();
        } else if (kind.equals(CPU_LOAD_KIND) || kind.equals(HEAP_SIZE_KIND)) {
            trigger = new ThresholdTrigger(kind.equals(HEAP_SIZE_KIND));
        } else {
            return null;
        }
        trigger.readFromElement(e);
        return trigger;
    }

    /**
     * Enums are stored by name; a missing or unknown name gives the default value.
     */
    protected static <E extends Enum<E>> E readEnum(Element e, String name, E defaultValue)
    {
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), readString(e, name, defaultValue.name()));
        } catch (IllegalArgumentException ex) {
            return defaultValue;
        }
    }
}
