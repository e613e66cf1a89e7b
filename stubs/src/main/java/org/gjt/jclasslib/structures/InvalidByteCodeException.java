// Stand-in for the outside library jclasslib (org.gjt.jclasslib), written from the project's callers.
package org.gjt.jclasslib.structures;

/**
 * Thrown when a class file's content does not follow the class-file format, such as a bad magic
 * number, an unknown constant pool tag or a constant pool index that points at the wrong kind of
 * entry.
 */
public class InvalidByteCodeException extends Exception {

    public InvalidByteCodeException(String message) {
        super(message);
    }
}
