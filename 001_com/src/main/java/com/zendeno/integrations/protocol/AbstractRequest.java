package com.zendeno.integrations.protocol;

import java.io.Serializable;

/**
 * A request exchanged between an IDE plug-in and the GUI.
 */
public abstract class AbstractRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
