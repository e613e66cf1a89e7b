package com.zendeno.frontend.config.views;

import com.common.base.util.AbstractXmlConfig;
import com.shared.util.enums.CodedEnum;

import org.jdom.Element;

/**
 * The options of a view, edited in its view settings dialog. Those that are persisted store coded
 * enums by their codes.
 */
public abstract class ViewOptions extends AbstractXmlConfig
{
    protected static void writeCoded(Element e, String name, CodedEnum value)
    {
        writeString(e, name, value.getCode());
    }

    /**
     * A missing or unknown code gives the default value.
     */
    protected static <E extends CodedEnum> E readCoded(Element e, String name, E defaultValue)
    {
        String code = e.getAttributeValue(name);
        if (code != null) {
            for (Enum value : defaultValue.getAllValues()) {
                if (((CodedEnum)value).getCode().equals(code)) {
                    return (E)value;
                }
            }
        }
        return defaultValue;
    }
}
