// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// A list of edges, such as a path.
package com.ejt.obf.B.A;

import java.util.ArrayList;

public class A extends ArrayList<H>
{
    public Y Ǧ()
    {
        return new Y(this);
    }
}
