package com.zendeno.frontend.ui.panel.export;

import com.zendeno.frontend.ui.panel.LabeledValue;

import java.util.List;

/**
 * The export options that select the columns of a view.
 */
public class ExportOptions
{
    /**
     * Adds the names of the column options, from the option with the index first on.
     */
    public static void addOptionNames(List<LabeledValue> columnOptions, int first, List<String> names)
    {
        for (int i = first; i < columnOptions.size(); i++)
            names.add(columnOptions.get(i).getName());
    }

    /**
     * Whether the option at the index of the given option names is one of the column options from
     * the index first on, which the columns handle.
     */
    public static boolean handleOption(int optionIndex, Object columns, List<LabeledValue> columnOptions, int first, List<String> names)
    {
        if (optionIndex < 0 || optionIndex >= names.size())
            return false;
        String name = names.get(optionIndex);
        for (int i = first; i < columnOptions.size(); i++)
        {
            if (columnOptions.get(i).getName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }
}
