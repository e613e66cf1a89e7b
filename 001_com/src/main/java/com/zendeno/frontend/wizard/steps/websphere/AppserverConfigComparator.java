/*
 * Sorts server configurations by title, ignoring case, so that "jboss" and "JBoss" compare as
 * equal.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.AppserverConfig;

import java.util.Comparator;

/**
 * Orders the integrations by their title, ignoring case.
 */
public class AppserverConfigComparator implements Comparator<AppserverConfig>
{
    public int compare(AppserverConfig first, AppserverConfig second)
    {
        return first.getTitle().compareToIgnoreCase(second.getTitle());
    }
}
