/*
 * Holds the method signatures whose invocation fires the trigger and tells listeners when the list
 * is replaced. Each entry is stored as the signature attribute of its own method child element.
 */
package com.zendeno.frontend.config.trigger.types;

import com.zendeno.frontend.config.trigger.Trigger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Fires when one of the intercepted methods is invoked. Methods are given as class name, method
 * name and signature.
 */
public class MethodsTrigger extends Trigger
{
    private static final String METHODS_ATTR = "methods";
    private static final String METHOD_TAG = "method";
    private static final String SIGNATURE_ATTR = "signature";

    private List<String> methods = new ArrayList<String>();

    public List<String> getMethods()
    {
        return methods;
    }

    public void setMethods(List<String> methods)
    {
        List<String> oldValue = this.methods;
        this.methods = methods;
        // Only replacing the whole list fires a change; edits made to the list returned by
        // getMethods are not reported.
        firePropertyChange(METHODS_ATTR, oldValue, methods);
    }

    public void writeToElement(Element e)
    {
        for (String method : methods) {
            Element methodElement = new Element(METHOD_TAG);
            writeString(methodElement, SIGNATURE_ATTR, method);
            e.addContent(methodElement);
        }
    }

    public void readFromElement(Element e)
    {
        // A fresh list is built so that children are not appended to earlier entries. A method
        // child without a signature attribute yields an empty string.
        methods = new ArrayList<String>();
        for (Object o : e.getChildren(METHOD_TAG)) {
            methods.add(readString((Element)o, SIGNATURE_ATTR, ""));
        }
    }

    public String toString()
    {
        return "Method invocation: " + methods.size() + (methods.size() == 1 ? " method" : " methods");
    }
}
