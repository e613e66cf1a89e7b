// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// The text of a node; lines are split at '\n'.
package com.ejt.obf.B.I;

public class l
{
    String text = "";

    public void p(String text)
    {
        this.text = text;
    }
}
