// Stand-in for the outside library jclasslib (org.gjt.jclasslib), written from the project's callers.
package org.gjt.jclasslib.structures.attributes;

/**
 * The SourceFile attribute of a class: the constant pool index of the UTF-8 entry that names the
 * source file, such as "Util.java".
 */
public class SourceFileAttribute {

    public static final String ATTRIBUTE_NAME = "SourceFile";

    private final int sourcefileIndex;

    public SourceFileAttribute(int sourcefileIndex) {
        this.sourcefileIndex = sourcefileIndex;
    }

    public int getSourcefileIndex() {
        return sourcefileIndex;
    }
}
