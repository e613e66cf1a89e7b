package com.zendeno.frontend.ui.setup;

/**
 * How the setup wizard searches the file system for installed JREs and JDKs. The text is the
 * label of the radio button on the search mode page.
 */
public enum SearchMode
{
    COMMON_LOCATIONS("Common locations"),
    FULL_SCAN("Full file system scan"),
    NO_SEARCH("No automatic search, configure JVMs manually");

    private final String text;

    SearchMode(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }
}
