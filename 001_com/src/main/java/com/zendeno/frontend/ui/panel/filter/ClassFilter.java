package com.zendeno.frontend.ui.panel.filter;

import java.io.Serializable;

/**
 * The classes that a comparison takes into account. ALL stands for every class.
 */
public class ClassFilter implements Serializable
{
    public static final ClassFilter ALL = new ClassFilter();

    private ClassFilter()
    {
    }
}
